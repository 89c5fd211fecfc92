/*
 * Stand-in for the EditText validation library's ValidationExecutor, which no registry serves.
 * A small working replacement: one rule that checks a field's text.
 */
package com.cndemoz.avalidations;

import android.content.Context;

public abstract class ValidationExecutor {

	public abstract boolean doValidate(Context context, String text);
}
