/*
 * Plain holder of two images, two text views, a button, a view and an int position, with no
 * methods.
 */
package com.brirolio.wiloki;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder    {
    protected ImageView img, img2;
    protected View v;
    protected TextView text, text2;
    protected Button button;
    protected int pos;

}
