/*
 * Callback base for delivering loaded data: subclasses must implement writeData, while writeError,
 * writeEmptyData and writeSpecial default to doing nothing. The loadingUp flag is false unless
 * passed to the constructor or set later.
 */
package com.tallevel.sdk.model;

public abstract class IModelWriter {

    private boolean loadingUp;

    public IModelWriter(boolean loadingUp) {
        this.loadingUp = loadingUp;
    }

    public IModelWriter() {
    }

    public boolean isLoadingUp() {
        return loadingUp;
    }

    public void setLoadingUp(boolean loadingUp) {
        this.loadingUp = loadingUp;
    }

    /**
     * 此方法必须重写
     */
    public abstract void writeData(Object... objects);

    /**
     * 此方法可不重写
     */
    public void writeError()
    {}

    /**
     * 此方法可不重写
     */
    public void writeEmptyData(Object... objects)
    {}

    /**
     * 此方法可不重写
     */
    public void writeSpecial()
    {}
}
