package com.talletra.base;

import android.app.Activity;

import com.talletra.helper.UserHandler;

/**
 * Builds the SDK components by type. init must run first, because each component is created for
 * the activity kept there.
 */
public class ComponentFactory {

    private static ComponentFactory instance;

    private Activity context;

    private ComponentFactory() {

    }

    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    public void init(Activity context) {
        this.context = context;
    }

    /**
     * Returns a new component for the type, or null for an unknown type. LZSDK.TYPE_USER gives a
     * UserHandler, an IUser.
     */
    public Object initComponent(int type) {
        switch (type) {
            case LZSDK.TYPE_USER:
                return new UserHandler(context);
            default:
                return null;
        }
    }
}
