/*
 * Static helpers that add, replace or remove a fragment through a FragmentManager transaction and
 * commit it at once. Each one returns silently when the manager or the fragment is null. The
 * back-stack variants let Back undo the change.
 */
package com.tt.hwsdk.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ActivityUtils {

    /**
     * The {@code fragment} is added to the container view with id {@code frameId}. The operation is
     * performed by the {@code fragmentManager}.
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager,
                                             Fragment fragment, int frameId) {
        if(fragmentManager==null||fragment==null){
            return ;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add places the fragment over whatever the container already holds.
        transaction.add(frameId, fragment);
        // commit is asynchronous: the fragment attaches when the manager runs its pending
        // transactions.
        transaction.commit();
    }

    public static void addFragmentStackToActivity(FragmentManager fragmentManager,
                                                        Fragment fragment, int frameId) {
        if(fragmentManager==null||fragment==null){
            return ;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes the fragments in frameId before adding. Because of addToBackStack, Back
        // brings them back.
        transaction.replace(frameId, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public static void removeFragment(FragmentManager fragmentManager,
                                                      Fragment fragment) {
        if(fragmentManager==null||fragment==null){
            return ;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    /**
     * Unlike the three-argument overload, this adds rather than replaces. It also registers
     * listener before committing so the listener hears this change, and each call registers the
     * listener again.
     */
    public static void addFragmentStackToActivity(FragmentManager fragmentManager,
                                                  Fragment fragment,
                                                  int frameId,
                                                  FragmentManager.OnBackStackChangedListener listener) {
        if(fragmentManager==null||fragment==null){
            return ;
        }
        fragmentManager.addOnBackStackChangedListener(listener);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
