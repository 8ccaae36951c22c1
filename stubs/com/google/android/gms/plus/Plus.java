// Stand-in for Google Play services' Google+ API, which no registry here serves. The account and
// person are those that GoogleApiClient connected with (this machine's gms.account.* properties).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

/**
 * check() throws IllegalStateException unless the client reports connected; the account and person
 * then come from gms.account.* properties. revokeAccessAndDisconnect only marks the client
 * disconnected.
 */
public final class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Account AccountApi = new Account();
    public static final People PeopleApi = new People();

    private Plus() {
    }

    public static final class Account {
        public String getAccountName(GoogleApiClient client) {
            check(client);
            return GoogleApiClient.account("email");
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            check(client);
        }

        public void revokeAccessAndDisconnect(GoogleApiClient client) {
            check(client);
            client.disconnect();
        }
    }

    public static final class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            check(client);
            return new Person(GoogleApiClient.account("name"), GoogleApiClient.account("photo"));
        }
    }

    private static void check(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
