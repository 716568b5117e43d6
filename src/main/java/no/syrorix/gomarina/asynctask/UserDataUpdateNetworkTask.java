/*
 * Sends the user's JSON to the server and stores the returned user in the app root; only the base
 * listener reports the outcome.
 */
package no.syrorix.gomarina.asynctask;

import android.content.Context;

import no.syrorix.gomarina.api.Service;
import no.syrorix.gomarina.model.User;

import org.androidannotations.annotations.EBean;

@EBean
public class  UserDataUpdateNetworkTask extends DialogNetworkTask{

    private User user;

    public UserDataUpdateNetworkTask(Context context) {
        super(context);
    }

    public void setNetworkData(User user) {
        this.user = user;
    }

    @Override
    protected void doBackground() throws Exception {
        user = api.call(service -> service.putUser(user.getUserJson()));
        app.getRoot().setUser(user);
    }
}
