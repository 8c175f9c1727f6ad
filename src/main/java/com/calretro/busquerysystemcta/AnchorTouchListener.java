/*
 * Resizes a view's height as the user drags a handle. A press records the view's size and the raw
 * touch point, and each move sets the height to the start height plus the vertical drag distance,
 * refusing heights under 40 dp. The optional ShowOneStopActivity is told about each press so it
 * can show a hint.
 */
package com.calretro.busquerysystemcta;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class AnchorTouchListener implements View.OnTouchListener {
    private int _xDelta;
    private int _yDelta;
    private int initialHeight;
    private int initialWidth;
    private View viewToResize;
    Context mContext;
    ShowOneStopActivity mShowOneStopActivity;


    private int initialX,initialY;

    public AnchorTouchListener(Context context,View viewToResize,ShowOneStopActivity sos) {
        this.viewToResize=viewToResize;
        mContext=context;
        mShowOneStopActivity =sos;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Raw screen coordinates are used so the delta does not depend on where the touched view
        // itself sits.
        final int X = (int) motionEvent.getRawX();
        final int Y = (int) motionEvent.getRawY();
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                try {
                    initialHeight = viewToResize.getHeight();
                    initialWidth = viewToResize.getWidth();
                }catch (Exception e1){}
                initialX = X;
                initialY = Y;
                if(mShowOneStopActivity!=null) {
                    //調整大小提示
                    mShowOneStopActivity.showOnTouchHint();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    // The cast requires the view to sit in a LinearLayout; otherwise the move is
                    // swallowed and nothing changes.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                            viewToResize.getLayoutParams();
                    _xDelta = X - initialX;
                    _yDelta = Y - initialY;
                    int height = initialHeight+_yDelta;
                    Resources rs = mContext.getResources();
                    DisplayMetrics ds = rs.getDisplayMetrics();
                    float density = ds.density;
                    // Example: with density 2, a start height of 200 px and a drag up of 130 px,
                    // the height is 70 px, which is 35 dp, so the resize is skipped.
                    if(height/density<40){
                        //低於最小高度時不調整
                    }else {
                        lp.width = initialWidth;
                        lp.height = height;
                        viewToResize.setLayoutParams(lp);
                    }
                }catch (Exception e1){}
                break;
        }
        // Consuming every event keeps the move events coming to this listener.
        return true;
    }


}
