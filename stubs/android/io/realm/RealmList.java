// Stand-in for Realm's RealmList: a plain list, so Gson (de)serializes it like any ArrayList; see README.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
