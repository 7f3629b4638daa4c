/*
 * Abstract base offering static defaults: makeUrl returns an empty string and getParamMap a new
 * mutable HashMap on each call.
 */
package com.tallevel.sdk.model;

import java.util.HashMap;
import java.util.Map;

public abstract class IModelFather {

    protected static String makeUrl()
    {
        return "";
    }

    protected static Map<String, String> getParamMap()
    {
        return new HashMap<>();
    }
}
