/*
 * Lists stored notifications and lets the user delete one through a confirmation dialog. Each row
 * shows a time, a message and a date. Tapping a row's body fills the dialog from
 * AppContext.getQuestionDialog with the message and relabels its buttons as delete and close.
 * Confirming removes the item from the shared list, saves the list through
 * AppContext.saveNotifications and animates the removal.
 */
package com.telrino.customerapp.rider.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.models.Notification;
import com.telrino.customerapp.rider.utils.AppContext;

import java.util.List;

public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.NotificationListViewHolder> {


    /**
     * Held by reference and changed in place on delete, so the caller's list shrinks as well.
     */
    List<Notification> notifications;

    public NotificationsListAdapter(List<Notification> notifications) {
        this.notifications = notifications;
    }

    @NonNull
    @Override
    public NotificationListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_list_item, parent, false);
        return new NotificationListViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull NotificationListViewHolder holder, int i) {
        // The title view is filled with the notification's time.
        holder.title.setText(notifications.get(i).getTime());
        holder.body.setText(notifications.get(i).getMessageBody());
        holder.date.setText(notifications.get(i).getDate());

        holder.body.setOnClickListener(view -> {

            // the bound index goes stale once earlier items are removed
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            Dialog dialog = AppContext.getQuestionDialog();
            TextView yesBtn = dialog.findViewById(R.id.yes);
            TextView noBtn = dialog.findViewById(R.id.no);
            TextView message = dialog.findViewById(R.id.dialog_message);

            yesBtn.setText(R.string.delete);
            noBtn.setText(R.string.close);
            message.setText(notifications.get(position).getMessageBody());

            // setOnClickListener replaces any listener left by an earlier tap, so if the same
            // dialog instance is returned again, it deletes only the item tapped last.
            dialog.findViewById(R.id.yes).setOnClickListener(view1 -> {
                dialog.dismiss();
                // The list shrinks before notifyItemRemoved, so getItemCount already matches when
                // RecyclerView processes the removal.
                notifications.remove(position);
                AppContext.saveNotifications(notifications);
                notifyItemRemoved(position);
            });

            dialog.findViewById(R.id.no).setOnClickListener(view12 -> dialog.dismiss());
            dialog.show();
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (notifications != null) {
            return notifications.size();
        }
        return 0;
    }

    public class NotificationListViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView body;
        private final TextView date;
        private final LinearLayout container;

        public NotificationListViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            body = itemView.findViewById(R.id.body);
            date = itemView.findViewById(R.id.date);
            container = itemView.findViewById(R.id.container);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
