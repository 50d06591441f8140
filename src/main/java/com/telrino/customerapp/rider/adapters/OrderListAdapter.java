/*
 * Keeps an editable list of order item strings for a RecyclerView. After every add or delete it
 * saves the list through SharedHelper under "order_items" as one tab-joined string. populae splits
 * an incoming string into items and getOrderItemDetails joins them back. Each row shows its item
 * with a 1-based number, plus a delete button when allowDelete is true.
 */
package com.telrino.customerapp.rider.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.controls.MyTextView;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.SharedHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderListViewHolder> {

    /**
     * Raw list of the item strings; rows display each one through toString.
     */
    List orderList = new ArrayList();

    /**
     * Defaults to true, so the no-argument constructor shows delete buttons.
     */
    Boolean allowDelete = true;

    public OrderListAdapter() {

    }

    public OrderListAdapter(Boolean allowDelete) {
        this.allowDelete = allowDelete;
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public void populae(String orderItemDetails)
    {
        // String.split drops trailing empty strings, but an empty input still yields one empty
        // item. Each item goes through addOrderItem, so each one triggers its own save.
        String[] b = orderItemDetails.split("\t");
        for (int i = 0; i < b.length; i++) {

           addOrderItem(b[i]);
        }
    }
    public void populae(String orderItemDetails,String seperator)
    {
        // The separator is read as a regular expression, so characters such as "|" or "." must be
        // escaped by the caller.
        String[] b = orderItemDetails.split(seperator);
        for (int i = 0; i < b.length; i++) {

            addOrderItem(b[i]);
        }
    }
    public String getOrderItemDetails()
    {
        // Example: items "a", "b" and "c" join as "a\tb\tc", with no trailing tab. An empty list
        // gives "".
        String result="";
        for (int i = 0; i < orderList.size(); i++) {
            result+= orderList.get(i);
            if(i<orderList.size()-1)
                result+="\t";
        }
        return  result;
    }
    public void addOrderItem(String item) {
        orderList.add(item);
        notifyDataSetChanged();

        String result = getOrderItemDetails();
        // The full list is saved on every add, so populating n items writes the preference n
        // times.
        SharedHelper.putKey(AppContext.getCurrentActivity(),"order_items",result);
    }

    public class OrderListViewHolder extends RecyclerView.ViewHolder {
        MyTextView item;
        MyTextView itemNumber;
        ImageView btnDeleteItem;

        public OrderListViewHolder(View itemView) {
            super(itemView);

            item = (MyTextView) itemView.findViewById(R.id.orderItemDesc);
            itemNumber = (MyTextView) itemView.findViewById(R.id.itemNumber);
            btnDeleteItem = (ImageView) itemView.findViewById(R.id.btnDeleteItem);

        }
    }

    @Override
    public void onBindViewHolder(final OrderListViewHolder orderItemView, final int i) {

        orderItemView.item.setText(orderList.get(i).toString());
        orderItemView.itemNumber.setText((i + 1) + "");
        if (allowDelete) {
            orderItemView.btnDeleteItem.setVisibility(View.VISIBLE);
        } else {
            orderItemView.btnDeleteItem.setVisibility(View.GONE);
        }
        // The listener is set on every bind, even when the button is hidden, and removes the index
        // captured at bind time.
        orderItemView.btnDeleteItem.setOnClickListener(v -> {

            orderList.remove(i);


            notifyItemRemoved(i);
            // The full notifyDataSetChanged after notifyItemRemoved rebinds every row, so the
            // 1-based numbers are redrawn to match the new positions.
            notifyDataSetChanged();

            String result = getOrderItemDetails();
            SharedHelper.putKey(AppContext.getCurrentActivity(),"order_items",result);
        });
    }

    @Override
    public OrderListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false);

        // create ViewHolder
        return new OrderListViewHolder(itemLayoutView);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
