/*
 * Builds message fragments by name: a static map ties four fixed keys to fragment classes, and
 * createFragment instantiates the matching class reflectively and attaches the bundle as its
 * arguments.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;

public class MsgFragmentFactory {
    static HashMap<String, Class> fragmentMap= new HashMap<>();

    static {
        fragmentMap.put("MsgLiveFragment", MsgLiveFragment.class);
        fragmentMap.put("MsgPlatformFragment", MsgPlatformFragment.class);
        fragmentMap.put("MsgVideoFragment", MsgVideoFragment.class);
        fragmentMap.put("MsgPersonalFragment", MsgPersonalFragment.class);
    }

    public static Fragment createFragment(String fragmentName,Bundle bundle){
        // Unknown names, and any exception thrown during instantiation, both lead to a null
        // return, so callers must check for null.
        if(!fragmentMap.containsKey(fragmentName))return null;
        Class clazz=fragmentMap.get(fragmentName);
        try {
            // newInstance needs a public no-argument constructor on the mapped class.
            Fragment fragment= (Fragment) clazz.newInstance();
            fragment.setArguments(bundle);
            return fragment;
        } catch (Exception e) {
            return null;
        }
    }

}
