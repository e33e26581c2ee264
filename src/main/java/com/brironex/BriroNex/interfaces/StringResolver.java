package com.brironex.BriroNex.interfaces;

import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

/** Resolves string resources, so view models and helpers need no Context. */
public interface StringResolver {
    String getString(@StringRes int resId, Object... formatArgs);

    String getQuantityString(@PluralsRes int resId, int quantity, Object... formatArgs);
}
