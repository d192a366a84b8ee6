/*
 * Routes a view click to a public method on the view's context, chosen by name at run time through
 * reflection. setMethodName must be called before the first click.
 */
package com.syrevo.android.reddit.lua.ui.click;

import android.content.Context;
import android.view.View;

public class DelegateActivityOnClickListener implements View.OnClickListener {

	private String methodName;
	
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	
	@Override
	public void onClick(View v) {
		try {
			Context c = v.getContext();
			// getMethod only finds a public method, possibly inherited, whose single parameter is
			// exactly View.
			c.getClass().getMethod(methodName, View.class).invoke(c, v);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no method " + methodName + "(View) in " + v.getContext().getClass(), e);
		} catch (Exception e) {
			throw new RuntimeException("could not invoke " + methodName + "(View) in " + v.getContext().getClass(), e);
		}
	}

}
