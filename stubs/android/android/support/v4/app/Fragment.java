package android.support.v4.app;

import android.os.Bundle;

/**
 * Stand-in for the old support-library Fragment, which no registry serves beside AndroidX.
 * ARouter's annotation processor looks the type up, and ARouter hands arguments to one.
 */
public class Fragment {
    private Bundle arguments;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
