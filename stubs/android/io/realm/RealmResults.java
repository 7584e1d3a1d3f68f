// Stand-in for Realm's RealmResults: a snapshot list of objects rebuilt from the store's rows; see README.
package io.realm;

import java.util.ArrayList;

/**
 * Never updates after filling, unlike Realm's live RealmResults.
 */
public class RealmResults<E> extends ArrayList<E> {

    RealmResults() {
    }
}
