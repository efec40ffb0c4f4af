/*
 * Lets the user reorder news-category cells in a four-column grid by long-pressing and dragging,
 * and mark one for removal by releasing it below the grid. Each ACTION_DOWN installs a long-click
 * listener that records the start cell and the grid geometry. ACTION_MOVE moves a floating image
 * window and, through OnMove, slides the cells between start and target with translate animations.
 * ACTION_UP ends the drag, and onDrop flies a label inside moveFrame either back to its cell or
 * toward the title view. Shared fields such as isCountXY, isMoving and startPosition link these
 * phases, and setTitleTv and setMoveFrame must be called before any drop.
 */
package com.cylalix.wireless.yc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.wireless.yc.R;
import com.cylalix.wireless.yc.news.adapter.NewsCategoryDragAdapter;

public class NewsCategoryDragGridView extends GridView {
    
    /**
     * Stored in onDropPosition when an item is released below the grid; it is only compared
     * against onDropPosition, which otherwise holds -1.
     */
    public static int OUT_POSITION = 100;
    
    /**
     * Slot OnMove measures from; its loop advances this one step at a time toward dropPosition.
     */
    private int dragPosition;
    private int dropPosition;
    /**
     * Either -1 or OUT_POSITION; reset to -1 when the drop animation ends.
     */
    private int onDropPosition = -1;
    private int holdPosition;
    /**
     * Current slot of the dragged item, set to dropPosition once the last shift animation of a
     * batch ends.
     */
    private int startPosition;
    private int nColumns = 4;
    private int nRows;
    /**
     * Last cell of the last full row when the last row is incomplete, otherwise -1; its Y is -1
     * when it is the cell being dragged.
     */
    private int specialPosition = -1;
    private int specialItemY;
    /**
     * First cell of the last row, or -1 when that cell is also the last item.
     */
    private int leftBottomPosition = -1;
    private int leftBtmItemY;
    private int itemWidth;
    private int itemHeight;
    private int halfItemWidth;
    private int itemTotalCount;
    private int Remainder;
    private int xtox;
    private int ytoy;
    private int mLastX;
    private int mLastY;
    private String LastAnimationID;
    
    private ImageView dragImageView = null;
    private ViewGroup dragItemView  = null;
    
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams windowParams = null;
    
    private boolean isCountXY = false;
    private boolean isMoving = false;
    
    private TextView titleTv;
    private FrameLayout moveFrame;
    
    public NewsCategoryDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsCategoryDragGridView(Context context) {
        super(context);
    }

    public void setTitleTv(TextView titleTv) {
        this.titleTv = titleTv;
    }

    public void setMoveFrame(FrameLayout moveFrame) {
        this.moveFrame = moveFrame;
    }

    public void setLongFlag(boolean temp) {
        this.flag = temp;
    }

    boolean flag = false;
    
    /**
     * Installs a new long-click listener on each ACTION_DOWN so the listener can read that press's
     * coordinates, then returns GridView's normal interception decision for the same event.
     */
    public boolean setOnItemLongClickListener(final MotionEvent ev){
        this.setOnItemLongClickListener(new OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent,
                    View view, int position, long id) {
                
                int x = (int)ev.getRawX();
                int y = (int)ev.getRawY();
                mLastX = (int)ev.getX();
                mLastY = (int)ev.getY();
                dropPosition = dragPosition = startPosition = position;
                // Position 0 can never be dragged; such a press, or an invalid one, is consumed
                // without starting a drag.
                if (dragPosition == INVALID_POSITION || dragPosition < 1){
                    return true;
                } 
                // getChildAt counts only laid-out children, so the index is offset by the first
                // visible position.
                final ViewGroup dragItemView = (ViewGroup)NewsCategoryDragGridView.this.getChildAt
                                                (dragPosition - getFirstVisiblePosition());
                
                itemHeight = dragItemView.getHeight();
                itemWidth = dragItemView.getWidth();
                
                // The grid geometry is computed once per drag; isCountXY is shared with ACTION_MOVE
                // and reset when the drop ends.
                if (isCountXY == false) {
                    halfItemWidth = dragItemView.getWidth()/2;
                    itemTotalCount = getCount();
                    // With 10 items: nRows 3, Remainder 2, specialPosition 7 and
                    // leftBottomPosition 8; with 9 items Remainder is 1, so leftBottomPosition
                    // keeps -1 because that cell is also the last item.
                    nRows = itemTotalCount/nColumns;
                    Remainder = itemTotalCount%nColumns;
                    
                    if (Remainder != 0) {
                        nRows += 1;
                    }
                    specialPosition = itemTotalCount - 1 - Remainder;
                    if (Remainder != 1) {
                        leftBottomPosition = nColumns * (nRows - 1);
                    }
                    // A full last row or a single row turns the special case off.
                    if (Remainder == 0 || nRows == 1) {
                        specialPosition = -1;
                    }
                    isCountXY = true;
                }
                
                // The top is recorded only when the special cell is not the one pressed; otherwise
                // -1 makes OnMove measure from the press point.
                if (specialPosition != dragPosition && dragPosition != -1 && specialPosition != -1) {
                    specialItemY = NewsCategoryDragGridView.this.getChildAt
                            (specialPosition).getTop();
                } else {
                    specialItemY = -1;
                }
                
                if (leftBottomPosition != dragPosition && dragPosition != -1 && leftBottomPosition != -1) {
                    leftBtmItemY = NewsCategoryDragGridView.this.getChildAt
                            (leftBottomPosition).getTop();
                } else {
                    leftBtmItemY = -1;
                }
                
                NewsCategoryDragGridView.this.dragItemView = dragItemView;
                // The drawing cache is rebuilt so the snapshot shows the cell as it is now.
                dragItemView.destroyDrawingCache();
                dragItemView.setDrawingCacheEnabled(true);
                Drawable dra =dragItemView.getBackground(); 
                Bitmap bm = Bitmap.createBitmap(dragItemView.getDrawingCache());
                dragItemView.setBackgroundDrawable(dra); 
                hideDropItem();
                isMoving = false;
                return true;
            }
        });
        return super.onInterceptTouchEvent(ev);
    }
    public void GetItemShadow(int x,int y) {
    }
    
    public boolean onInterceptTouchEvent(MotionEvent ev){
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return setOnItemLongClickListener(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    public boolean onTouchEvent(MotionEvent ev){
        // Drag handling runs only while a floating image exists; stopDrag clears it, so later
        // events go to GridView alone.
        if (dragImageView != null && dragPosition != INVALID_POSITION) {
            
            int x = (int)ev.getX();
            int y = (int)ev.getY();
            switch(ev.getAction()){
            case MotionEvent.ACTION_UP:
                // onDrop works in the parent's coordinates, as getBottom and getTop are.
                int upX = x + getLeft();
                int upY = y + getTop();
                stopDrag();
                onDrop(upX, upY);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isCountXY == false) {
                    xtox = x - mLastX;
                    ytoy = y - mLastY;
                    isCountXY = true;
                }
                // Centers the floating image on the finger in screen coordinates.
                int moveX = (int)(ev.getRawX() - itemWidth/2);
                int moveY = (int)(ev.getRawY() - itemHeight/2);
                onDrag(moveX, moveY);
                // Skipped while shift animations run, because OnMove resets dragPosition and would
                // start another batch on top.
                if (isMoving == false) {
                    OnMove(x, y);
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }
    
    private void startDrag(Bitmap bm, int x, int y){
        // Removing any earlier window first keeps at most one floating image.
        stopDrag();
        
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP|Gravity.LEFT;
        windowParams.x = x - itemWidth/2;
        windowParams.y = y - itemHeight/2;
        
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        
        // NOT_TOUCHABLE lets touches keep reaching the grid under the image, and LAYOUT_IN_SCREEN
        // with TOP|LEFT makes x and y screen offsets, matching the raw coordinates onDrag
        // receives.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
                             WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                             WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                             WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;
        windowParams.alpha = (float) 0.8;
        
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm);
        windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(iv, windowParams);
        dragImageView = iv;
    }
    
    /**
     * Picks a target cell under the pointer, then animates the dragged cell to it while each cell
     * in between shifts one slot toward the vacated one; child indexes are used directly as
     * adapter positions.
     */
    public void OnMove(int x, int y) {
        
        int tempPosition = pointToPosition(x ,y);
        
        if (tempPosition != INVALID_POSITION) {
            int sOffsetY = 0;
            int lOffsetY = 0;
            
            // When the dragged cell is the special one its Y is -1, so the offset becomes the
            // pointer's downward distance from the press.
            if (specialItemY == -1) {
                sOffsetY = y - mLastY;
            } else {
                sOffsetY = y - specialItemY - halfItemWidth;
            }
            
            if (leftBtmItemY == -1) {
                lOffsetY = y - mLastY;
            } else {
                lOffsetY = y - leftBtmItemY - halfItemWidth;
            }
            
            if (tempPosition != INVALID_POSITION && tempPosition != dragPosition) {
                dropPosition = tempPosition;
            } else if (specialPosition != -1 && dragPosition == specialPosition && sOffsetY >= halfItemWidth) {
                dropPosition = itemTotalCount - 1;
            } else if (leftBottomPosition != -1 && dragPosition == leftBottomPosition && lOffsetY >= halfItemWidth) {
                dropPosition = itemTotalCount - 1;
            }
            
            // Each pass measures from the item's settled slot, as the loop below left dragPosition
            // at the previous target.
            if (dragPosition != startPosition) {
                dragPosition = startPosition;
            }
            
            int moveNum = dropPosition - dragPosition;
            
            if (dragPosition != startPosition && dragPosition == dropPosition) {
                moveNum = 0;
            }
            
            // Positions 0 and 1 never take a dropped item, so their cells stay put.
            if (dropPosition < 2){
                moveNum = 0;
            }
            
            if (moveNum != 0) {
                // Offsets count cells because getMoveAnimation is RELATIVE_TO_SELF: moving 5 to 2
                // gives moveNum -3, rows 1 and 0 differ, so xOffset 4-3=1 and yOffset -1, from
                // column 1 row 1 to column 2 row 0.
                int itemMoveNum = Math.abs(moveNum);
                float xOffset, yOffset;
                
                if (moveNum < 0) {
                    holdPosition = dragPosition - itemMoveNum;
                    xOffset = ((dragPosition/nColumns) == (holdPosition/nColumns)) 
                            ? - itemMoveNum : nColumns - itemMoveNum;
                    yOffset = ((dragPosition/nColumns) == (holdPosition/nColumns)) 
                            ? 0 : -1;
                } else {
                    holdPosition = dragPosition + itemMoveNum;
                    xOffset = ((dragPosition/nColumns) == (holdPosition/nColumns)) 
                            ? itemMoveNum : -(nColumns - itemMoveNum);
                    yOffset = ((dragPosition/nColumns) == (holdPosition/nColumns)) 
                            ? 0 : 1;
                }
                
                ViewGroup dragView = (ViewGroup)NewsCategoryDragGridView.this.getChildAt(dragPosition);
                Animation moveAnimation = getMoveAnimation(xOffset, yOffset); 
                dragView.startAnimation(moveAnimation);
                
                // Each neighbour moves one slot back toward the start; one at the start of a row
                // wraps to the end of the row above (forward from 3 to 4: xOffset 3, yOffset -1),
                // and backward moves do the reverse.
                for (int i = 0; i < itemMoveNum; i++) {
                    if (moveNum > 0) {
                        holdPosition = dragPosition + 1;
                        xOffset = ((dragPosition/nColumns) == (holdPosition/nColumns)) 
                                ? -1 : nColumns - 1;
                        yOffset = ((dragPosition/nColumns) == (holdPosition/nColumns)) 
                                ? 0 : -1;
                    } else {
                        holdPosition = dragPosition - 1;
                        xOffset = ((dragPosition/nColumns) == (holdPosition/nColumns)) 
                                ? 1 : -(nColumns - 1);
                        yOffset = ((dragPosition/nColumns) == (holdPosition/nColumns)) 
                                ? 0 : 1;
                    }
                    
                    ViewGroup moveView = (ViewGroup)NewsCategoryDragGridView.this.getChildAt(holdPosition);
                    Animation moveAnimation1 = getMoveAnimation(xOffset, yOffset);
                    moveView.startAnimation(moveAnimation1);
                    dragPosition = holdPosition;
                    // Only the final shift's animation is remembered, so its end alone marks the
                    // batch done.
                    if (dragPosition == dropPosition) {
                        LastAnimationID = moveAnimation1.toString();
                    }
                    final NewsCategoryDragAdapter adapter = (NewsCategoryDragAdapter)NewsCategoryDragGridView.this.getAdapter();
                    moveAnimation1.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                            isMoving = true;
                        }
                        
                        public void onAnimationRepeat(Animation animation) {
                        }
                        
                        // Any other animation ending leaves isMoving set, so OnMove stays blocked
                        // until the last one finishes and startPosition takes the target.
                        public void onAnimationEnd(Animation animation) {
                            String animaionID = animation.toString();
                            
                            if (animaionID.equalsIgnoreCase(LastAnimationID)) {
                                startPosition = dropPosition;
                                isMoving = false;
                            } 
                        }
                    }); 
                }
            }
        }
    }
    
    /**
     * Takes the release point in the parent's coordinates and animates a label from it for 400 ms.
     */
    private void onDrop(int x, int y) {
        
        final NewsCategoryDragAdapter adapter = 
            (NewsCategoryDragAdapter)NewsCategoryDragGridView.this.getAdapter();
            // Below the grid the item is marked for removal only when more than five categories
            // exist; otherwise a toast is shown and the label returns to its cell.
            if (y>this.getBottom()) {
            	if(adapter.getCount()>5)
                onDropPosition = OUT_POSITION;
            	else
            		NewToast.makeToast(getContext(), "最少定制5个分类新闻", NewToast.SHOWTIME).show();
            }
        ViewGroup moveView = (ViewGroup)NewsCategoryDragGridView.this.getChildAt(startPosition);
        itemWidth = moveView.getWidth();
        itemHeight = moveView.getHeight();
        
        // Top-left of the label, chosen so its center sits at the release point.
        int dx = x - itemWidth/2;
        int dy = y - itemHeight/2;
        
        final int tox;
        final int toy; 
        // Removal aims at half the title's width and at the title's vertical center shifted down
        // by the grid's bottom; otherwise the label aims at the start cell, whose top is moved
        // into parent coordinates by getTop.
        if (onDropPosition == OUT_POSITION) {
            tox = titleTv.getWidth()/2 - dx;
            toy = titleTv.getTop() + titleTv.getHeight()/2 + getBottom() - dy;
        } else {
            tox = moveView.getLeft() - dx;
            toy = moveView.getTop() + getTop() - dy;
        }
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, 
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = dx;
        params.topMargin = dy;
        
        TextView flyView = new TextView(getContext());
        // The label copies the size of the start cell's first child.
        flyView.setHeight(moveView.getChildAt(0).getHeight());
        flyView.setWidth(moveView.getChildAt(0).getWidth());
        flyView.setPadding(5, 5, 5, 5);
        flyView.setGravity(Gravity.CENTER);
        flyView.setBackgroundResource(R.drawable.newspapers_news_grid_bg);
        flyView.setTextColor(getContext().getResources().getColor(R.color.main_font_color));
        flyView.setText(adapter.getItem(startPosition).getName());
        
        moveFrame.addView(flyView, params);
        
        TranslateAnimation anim = new TranslateAnimation(0, tox, 0, toy);
        
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                
            }
            
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            public void onAnimationEnd(Animation animation) {
                // Clears the label and anything else held in moveFrame.
                moveFrame.removeAllViews();
                if (onDropPosition == OUT_POSITION) {

                    
                }
                // Clearing these makes the next drag recompute the grid and its special positions.
                onDropPosition = -1;
                specialPosition = -1;
                leftBottomPosition = -1;
                isCountXY = false;
            }
        });

        anim.setDuration(400);
        anim.setFillAfter(false);
        flyView.startAnimation(anim); 
    }
    
    private void onDrag(int x, int y){
        if (dragImageView != null) {
            // Moves the existing window to the new screen position; nothing happens before
            // startDrag has created it.
            windowParams.alpha = 0.8f;
            windowParams.x = x;
            windowParams.y = y;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }
    }
    
    private void stopDrag(){
        if (dragImageView != null) {
            // Nulling the image also stops onTouchEvent from handling further events.
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }
    
    private void hideDropItem() {
        final NewsCategoryDragAdapter adapter = 
            (NewsCategoryDragAdapter)NewsCategoryDragGridView.this.getAdapter();
        
    }
    
    /**
     * Offsets are fractions of the view's own size, so 1 is one cell; fillAfter keeps the shifted
     * cell there after the 200 ms run.
     */
    public Animation getMoveAnimation(float xOffset, float yOffset) {
        TranslateAnimation go = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, xOffset, 
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, yOffset);
        go.setFillAfter(true);
        go.setDuration(200);
        return go;
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size lets the grid measure to the full height of all rows,
        // so inside a scrolling parent every item gets a laid-out child.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
