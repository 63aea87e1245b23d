package com.xl.permission;

import java.util.List;

/**
 * Tells the user why the permissions are needed before they are asked; onContinue asks them,
 * onCancel counts as denied.
 */
public interface Rationale {
    void showRationale(List<String> permissions, Runnable onContinue, Runnable onCancel);
}
