package it.taldelix.stream24.util;

import android.content.Context;
import android.widget.MediaController;

/**
 * Any caller of show() gets the one-second timeout instead of the default.
 */
public class CustomMediaController extends MediaController {

	public CustomMediaController(Context context) {
		super(context);
	}
	
	/**
	 * Shows the controller with a 1000 ms timeout.
	 */
	@Override
	public void show(){
		  super.show(1000);
	}
}
