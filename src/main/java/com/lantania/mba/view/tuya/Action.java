/*
 * A drawing step fed touch coordinates that renders itself on a canvas.
 */
package com.lantania.mba.view.tuya;

import android.graphics.Canvas;

public interface Action {
	   void draw(Canvas canvas);
	   void up(float x, float y);
	   void move(float x,float y);
	   void down(float x,float y);
}
