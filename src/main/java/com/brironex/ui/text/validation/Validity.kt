package com.brironex.ui.text.validation

import androidx.annotation.StringRes
import com.brironex.BriroNex.R

/** A validation message: its text and the title a dialog shows above it. */
data class ValidationError(@StringRes val errorMessageRes: Int, @StringRes val errorTitleRes: Int = R.string.cross_app_error)

sealed class Validity {
    val isValid: Boolean get() = this is Valid

    object Valid : Validity()

    class Invalid(val error: ValidationError? = null) : Validity() {
        constructor(@StringRes errorMessageRes: Int) : this(ValidationError(errorMessageRes))
    }
}

/** An input's current contents (null until set), judged by its validator each time they are read. */
@Suppress("UNCHECKED_CAST")
class Field<T>(initial: T?, private val validator: (T) -> Validity) {
    var contents: T? = initial
    val validity: Validity get() = validator(contents as T)
    val errorMessage: Int? get() = (validity as? Validity.Invalid)?.error?.errorMessageRes
}
