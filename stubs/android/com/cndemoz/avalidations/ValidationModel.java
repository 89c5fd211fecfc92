/*
 * Stand-in for the EditText validation library's ValidationModel, which no registry serves.
 * A small working replacement: pairs a field with the rule that checks it.
 */
package com.cndemoz.avalidations;

import android.widget.EditText;

public class ValidationModel {

	final EditText editText;
	final ValidationExecutor executor;

	public ValidationModel(EditText editText, ValidationExecutor executor) {
		this.editText = editText;
		this.executor = executor;
	}
}
