/*
 * Draws a thin separator under each visible row of a RecyclerView.
 */
package com.gallevia.apkextract.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1px grey line below each row.
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;

    public MyItemDecoration() {
        mPaint = new Paint();
        mPaint.setColor(Color.LTGRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves 1px under every row, so the line sits in a gap instead of over the next row.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            // The line fills that gap: a row ending at y 120 gets a rect from 120 to 121, spanning
            // the padded width.
            int top = parent.getChildAt(i).getBottom();
            c.drawRect(left, top, right, top + 1, mPaint);
        }
    }
}
