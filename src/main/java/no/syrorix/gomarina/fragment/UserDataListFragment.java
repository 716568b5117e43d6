/*
 * Lists the logged-in user's profile details as title/subtitle rows and opens the user-data screen
 * when any row is tapped. init() sets the click handler, layout, divider decoration and adapter on
 * the list. Each onResume rebuilds the rows from the user held on the app root. A missing user or
 * an unloaded root produces an empty list rather than an error.
 */
package no.syrorix.gomarina.fragment;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import no.syrorix.android.architectureutils.adapter.ListItemAdapter;
import no.syrorix.android.architectureutils.model.Listable;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.activity.UserDataActivity_;
import no.syrorix.gomarina.adapter.DividerItemDecorationWithoutLastDivider;
import no.syrorix.gomarina.exception.RootNotLoadedException;
import no.syrorix.gomarina.model.User;

public class UserDataListFragment extends GoMarinaFragment {

    RecyclerView listView;

    protected ListItemAdapter adapter;

    protected void init() {
        // Every row opens the same UserDataActivity, whichever position was tapped.
        adapter.setOnItemClickListener((position, view, listable) -> UserDataActivity_.intent(getContext()).start());
        listView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        listView.addItemDecoration(new DividerItemDecorationWithoutLastDivider(getContext(), RecyclerView.VERTICAL));
        // Nested scrolling is off so the list does not scroll on its own inside a scrolling
        // parent.
        listView.setNestedScrollingEnabled(false);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing first keeps repeated resumes from adding the rows twice.
        adapter.clear();
        for (UserData userData : prepareDataForListView()) {
            adapter.add(userData);
        }
    }

    private ArrayList<UserData> prepareDataForListView() {
        ArrayList<UserData> items = new ArrayList<>();

        // A RootNotLoadedException is swallowed, so the rows collected before it are returned;
        // none have been added yet if getRoot() throws.
        try {
            User user = getApp().getRoot().getUser();
            if (user != null) {
                // The credential row appears only when a login type exists, and it is shown as
                // "type: credential".
                if (user.getLoginType() != null) {
                    items.add(new UserData(getString(R.string.userdata_login_credential), user.getLoginType() + ": " + user.getLoginCredential()));
                }
                // With both names set the row reads "first last". With only a last name it reads
                // just that name, and with neither it is empty.
                items.add(new UserData(getString(R.string.name), (user.getFirstname() == null ? "" : user.getFirstname() + " ") + (user.getLastname() == null ? "" : user.getLastname())));
                items.add(new UserData(getString(R.string.receipt_email), user.getEmail()));
                // A missing phone number becomes an empty subtitle rather than null.
                items.add(new UserData(getString(R.string.phone_number), (user.getFullMobileNumber() != null ? user.getFullMobileNumber() : "")));
                // Each part adds its own separator only when present. For example, street "Main
                // 1", zip "0150", city "Oslo" and country "Norway" give "Main 1, 0150 Oslo,
                // Norway", and all four missing give "", which is skipped.
                String address = (user.getStreetAddress() == null ? "" : user.getStreetAddress() + ", ")
                        + (user.getZipCode() == null ? "" : user.getZipCode() + " ")
                        + (user.getCityAddress() == null ? "" : user.getCityAddress() + ", ")
                        + (user.getCountry() != null ? user.getCountry() : "");
                address = address.trim();

                if (address.length() > 4) { // 4 is the length of ", , "
                    items.add(new UserData(getString(R.string.address), address));
                }

            }
        } catch (RootNotLoadedException e) {

        }

        return items;
    }

    /**
     * Immutable row model that passes its fixed strings to the adapter regardless of the Context
     * given.
     */
    class UserData implements Listable {

        private final String title;
        private final String subTitle;

        public UserData(String title, String subTitle) {
            this.title = title;
            this.subTitle = subTitle;
        }

        @Override
        public String getTitle(Context context) {
            return title;
        }

        @Override
        public String getSubTitle(Context context) {
            return subTitle;
        }

        @Override
        public int getIconResourceId(Context context) {
            // Every row reports 0 instead of a drawable resource id.
            return 0;
        }
    }
}
