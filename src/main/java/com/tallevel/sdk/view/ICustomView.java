/*
 * Lets custom views receive custom attributes as name and value strings.
 */
package com.tallevel.sdk.view;

import android.view.ViewGroup;

/**
 * 自定义View实现此接口，用于接收自定义属性
 */
public interface ICustomView {
    void setCustomAttributeSet(ViewGroup parent, String name, String value);
}
