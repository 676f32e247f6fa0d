/*
 * Tracks one finger stroke over a 3×3 grid of dots laid out inside the padding. ACTION_DOWN clears
 * the previous pattern and starts a stroke. Each move adds the cells it hits, filling in a cell
 * skipped on a straight line. ACTION_UP hands the listener a copy of the pattern, or reports it
 * cleared if no cell was hit. The chosen cells are held in mPattern and marked in mChecked, and
 * onDraw paints both: lines between cells, a tail to the finger while drawing, and dots coloured
 * by the display mode.
 */
package com.yuntongxun.plugin.login.passwordlock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A 3×3 grid of dots the user joins with one stroke. The cells passed over, in order, are the
 * pattern, handed to the {@link OnPatternListener} when the finger lifts. Disabled, it takes no
 * input.
 */
public class LockPatternView extends View {

    /** One dot of the grid. */
    public static class Cell {
        /**
         * Built once, so each row and column has exactly one shared Cell, and lists of cells can
         * be compared by identity.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // Row and column must be 0 to 2; anything else throws ArrayIndexOutOfBoundsException.
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /** How the drawn pattern shows: being drawn or right, or wrong (red). */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> mPattern = new ArrayList<>();
    /**
     * Marks the cells already in mPattern, so a cell is added at most once per stroke and onDraw
     * knows which dots to colour.
     */
    private final boolean[][] mChecked = new boolean[3][3];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener mOnPatternListener;
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private boolean mTactileFeedbackEnabled = true;
    private boolean mInProgress;
    /**
     * The last touch point, used for the line from the last cell to the finger; -1 until the first
     * touch.
     */
    private float mTouchX = -1;
    private float mTouchY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        mTactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        mPattern.clear();
        for (boolean[] row : mChecked) {
            Arrays.fill(row, false);
        }
        mDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    private float cellCenterX(int column) {
        // Splits the width inside the padding into three columns and returns the middle of one.
        // With 300 px and no padding, column 2 is at 100 × 2.5 = 250.
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f * (column + 0.5f);
    }

    private float cellCenterY(int row) {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f * (row + 0.5f);
    }

    private float radius() {
        // One twelfth of the shorter side inside the padding; a 300 px square gives 25.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 12f;
    }

    /** The cell whose dot (with a margin) is under the point, or null. */
    private Cell hitCell(float x, float y) {
        // Each dot catches a square reaching two radii along each axis. In a 300 px square that is
        // 50 px around centres 100 px apart, so the squares tile the grid. A point on a shared
        // edge goes to the first cell in row order.
        float reach = radius() * 2;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                if (Math.abs(x - cellCenterX(column)) <= reach && Math.abs(y - cellCenterY(row)) <= reach) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (cell == null || mChecked[cell.row][cell.column]) {
            return;
        }
        // A cell passed over on the straight line between two chosen cells is chosen too.
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int middleRow = last.row + cell.row;
            int middleColumn = last.column + cell.column;
            // A middle cell exists only when both sums are even. From (0,0) to (0,2) the sums 0
            // and 2 give (0,1), and from (0,0) to (2,2) they give (1,1). From (0,0) to (1,2) the
            // row sum 1 is odd, so nothing is filled in.
            if (middleRow % 2 == 0 && middleColumn % 2 == 0) {
                Cell middle = Cell.of(middleRow / 2, middleColumn / 2);
                if (!mChecked[middle.row][middle.column]) {
                    mChecked[middle.row][middle.column] = true;
                    // The filled-in cell gets no haptic feedback or callback of its own; the
                    // callback after the new cell sees both cells.
                    mPattern.add(middle);
                }
            }
        }
        mChecked[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mTactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (mOnPatternListener != null) {
            // The listener gets a read-only view of the live list, which keeps changing during the
            // stroke.
            mOnPatternListener.onPatternCellAdded(Collections.unmodifiableList(mPattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new stroke starts from an empty pattern and the normal display mode.
                clearPattern();
                mInProgress = true;
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternStart();
                }
                addCell(hitCell(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress) {
                    // Points batched into this event are checked too, so a fast swipe does not
                    // skip over a cell.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        addCell(hitCell(event.getHistoricalX(i), event.getHistoricalY(i)));
                    }
                    addCell(hitCell(event.getX(), event.getY()));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mInProgress) {
                    mInProgress = false;
                    if (mPattern.isEmpty()) {
                        if (mOnPatternListener != null) {
                            mOnPatternListener.onPatternCleared();
                        }
                    } else if (mOnPatternListener != null) {
                        // A copy, so the listener may keep it after the next stroke clears
                        // mPattern.
                        mOnPatternListener.onPatternDetected(new ArrayList<>(mPattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mInProgress = false;
                clearPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                break;
            default:
                return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        invalidate();
        // Returning true for ACTION_DOWN keeps the following move and up events coming to this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = mDisplayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
        float radius = radius();
        mPaint.setStrokeWidth(radius / 2);
        mPaint.setColor(color);
        for (int i = 1; i < mPattern.size(); i++) {
            Cell from = mPattern.get(i - 1);
            Cell to = mPattern.get(i);
            canvas.drawLine(cellCenterX(from.column), cellCenterY(from.row), cellCenterX(to.column), cellCenterY(to.row), mPaint);
        }
        if (mInProgress && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(cellCenterX(last.column), cellCenterY(last.row), mTouchX, mTouchY, mPaint);
        }
        // Dots are drawn after the lines so they cover the line ends; dots not chosen are grey in
        // every mode.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                mPaint.setColor(mChecked[row][column] ? color : Color.GRAY);
                canvas.drawCircle(cellCenterX(column), cellCenterY(row), radius, mPaint);
            }
        }
    }
}
