/*
 * Shows the user's organizations from the shared AppContext.orgsList and lets the user add one by
 * code through a dialog. ActivateCustomerCompanies is called with the code; result "-1" or "1"
 * shows an error inside the dialog. Any other result calls getUserOrganizations, which reloads the
 * list from the server, rebuilds the shared list with a header entry first, closes the dialog and
 * rebinds the list view. The waiting dialog shown when the add request starts is hidden on every
 * callback path of both requests.
 */
package com.telrino.customerapp.rider.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telrino.customerapp.R;
import com.telrino.customerapp.databinding.FragmentCustomerOrganizationsBinding;
import com.telrino.customerapp.rider.adapters.CustomerOrganizationsAdapter;
import com.telrino.customerapp.rider.models.OrganizationModel;
import com.telrino.customerapp.rider.utils.AppContext;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerOrganizationsFragment extends Fragment {
    private FragmentCustomerOrganizationsBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentCustomerOrganizationsBinding.inflate(inflater);
        // No request is made here; the list view shows whatever the shared list already holds.
        initOrganizationsList();
        setAddNewOrgsClickListener();
        return binding.getRoot();
    }

    private void setAddNewOrgsClickListener(){
        binding.addOrg.setOnClickListener(parentView -> {
            // A new dialog is built on each tap, and its views are looked up from the dialog
            // rather than from the fragment binding.
            Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.add_customer_organization);
            final Button closeDialogButton = dialog.findViewById(R.id.closeDialog);
            final Button addingOrgButton = dialog.findViewById(R.id.addOrg);
            closeDialogButton.setOnClickListener(view -> dialog.dismiss());

            addingOrgButton.setOnClickListener(insideParentView -> {
                String orgCode = ((EditText) dialog.findViewById(R.id.orgCode)).getText().toString();
                TextView errorMsg = (TextView) dialog.findViewById(R.id.errorMsg);
                // An empty code gets a toast, sends no request, and leaves the dialog open.
                if(orgCode.equals("")){
                    Toast.makeText(getActivity(), getString(R.string.empty_org_code), Toast.LENGTH_SHORT).show();
                }else{
                    AppContext.showWaitingDialog(getActivity());
                    // Clears any error left from an earlier attempt before this request starts.
                    errorMsg.setText("");
                    String user_id = AppContext.getUserPrefferences().getString("user_oid", "");
                    String token_id = AppContext.getUserPrefferences().getString("token_id", "");
                    AppContext.getRitrofitComunicator().ActivateCustomerCompanies(user_id, orgCode, token_id, new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try{
                                String finalResult = response.body().string();
                                JSONObject jObject = new JSONObject(finalResult);
                                String activateCustomerCompanies = jObject.getString("ActivateCustomerCompaniesResult");

                                // "-1" shows the generic add error and "1" shows the
                                // already-exists message; both keep the dialog open. Every other
                                // value, including other numbers, counts as success. In that case
                                // the waiting dialog stays up until getUserOrganizations finishes.
                                switch(activateCustomerCompanies){
                                    case "-1":
                                        errorMsg.setText(getString(R.string.error_adding_org));
                                        AppContext.hideWaitingDialog();
                                        break;
                                    case "1":
                                        errorMsg.setText(getString(R.string.org_already_exists));
                                        AppContext.hideWaitingDialog();
                                        break;
                                    default:
                                        getUserOrganizations(dialog);
                                        break;
                                }
                            }catch (Exception ex){
                                // On a parse failure, and in onFailure below, the dialog stays
                                // open so the user can retry.
                                AppContext.hideWaitingDialog();
                                errorMsg.setText(R.string.error_adding_org);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            AppContext.hideWaitingDialog();
                            errorMsg.setText(R.string.error_adding_org);
                        }
                    });
                }
            });
            dialog.show();
        });
    }

    /**
     * Expects the waiting dialog to be showing and addOrgDialog to be open. Every path dismisses
     * both and rebinds the list view, but only a fully parsed reply shows the success toast.
     */
    final void getUserOrganizations(final Dialog addOrgDialog){
        //get user enterprise customers
        String user_id = AppContext.getUserPrefferences().getString("user_oid", "");
        String token_id = AppContext.getUserPrefferences().getString("token_id", "");
        AppContext.getRitrofitComunicator().GetCustomerOrgnizationsList(user_id, token_id, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String finalResult = response.body().string();
                    // Unwraps the quoted, escaped JSON the same way the contact reasons are
                    // unwrapped: strip backslashes, then drop the outer quotes.
                    finalResult = finalResult.replace("\\", "");
                    finalResult = finalResult.substring(1,finalResult.length() - 1);

                    JSONObject jObject = new JSONObject(finalResult);
                    JSONArray jsonArray = jObject.getJSONArray("Table");
                    //clear previous added items
                    AppContext.orgsList.clear();
                    // The header entry, built from the organization label, always sits at index 0
                    // of the rebuilt list.
                    AppContext.orgsList.add(new OrganizationModel(getString(R.string.organization)));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject locationObject = jsonArray.getJSONObject(i);
                        OrganizationModel tempModel = new OrganizationModel();
                        tempModel.setId(locationObject.getString("EnterpriseCustomerId"));
                        tempModel.setName(locationObject.getString("EnterpriseName"));
                        AppContext.orgsList.add(tempModel);
                    }
                    AppContext.hideWaitingDialog();
                    addOrgDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.org_added_successfully), Toast.LENGTH_SHORT).show();
                    initOrganizationsList();

                } catch (Exception e) {
                    AppContext.hideWaitingDialog();
                    addOrgDialog.dismiss();
                    initOrganizationsList();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppContext.hideWaitingDialog();
                addOrgDialog.dismiss();
                initOrganizationsList();
            }
        });
    }

    private void initOrganizationsList(){
        // A null or empty shared list leaves the list view's current adapter untouched. After a
        // successful reload the header alone makes the list non-empty.
        if(AppContext.orgsList != null){
            if(AppContext.orgsList.toArray().length > 0) {
                CustomerOrganizationsAdapter adapter = new CustomerOrganizationsAdapter(AppContext.orgsList);
                binding.customerOrgsListview.setAdapter(adapter);
            }
        }
    }
}
