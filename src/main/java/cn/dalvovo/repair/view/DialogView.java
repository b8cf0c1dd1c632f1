/*
 * Shows a modal overlay inside a FrameLayout. It snapshots the view set with setBlurView, blurs it
 * into a full-size background, and animates a dialog card in at the center, top or bottom. Callers
 * fill the card through a chain of inner builders: builder().title(), then des, list, grid or
 * custom, then button(), then show(). Each step writes straight into the shared child views.
 * Button taps go to one stored OnButtonClick, and list or grid taps go to the stored ItemAdapter.
 * Dismissal plays out animations whose end callback hides the overlay, clears the listener and
 * reports visibility through OnDialogCallback.
 */
package cn.dalvovo.repair.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalvovo.repair.R;
import cn.dalvovo.repair.util.Blur;
import cn.dalvovo.repair.util.Holder;

import java.util.List;

@SuppressLint("NewApi")
public class DialogView extends FrameLayout implements
        AdapterView.OnItemClickListener, Animation.AnimationListener, View.OnClickListener,
        View.OnTouchListener {

    /**
     * Any int passed to ShowBuilder.show is folded onto these three: 0 stays center, a negative
     * value becomes top, and a positive one becomes bottom.
     */
    public static final int SHOW_TO_CENTER = 0;
    public static final int SHOW_TO_TOP = -1;
    public static final int SHOW_TO_BOTTOM = 1;
    /**
     * Placement of the current showing; dismissWithAnim reads it to pick the matching out
     * animation.
     */
    private int show2Location = SHOW_TO_CENTER;

    public Context context;
    private View rootView;
    private View contentView;
    private TextView contentTitle;
    private TextView contentDes;
    private ListView contentList;
    private GridView contentGrid;
    private FrameLayout contentCustom;
    private View buttonView;
    private TextView buttonSure;
    private TextView buttonCancel;
    private View backgroundView;

    private Animation mBackgroundAnimIn;
    private Animation mBackgroundAnimOut;
    private Animation mCenterAnimIn;
    private Animation mCenterAnimOut;
    private Animation mBottomAnimIn;
    private Animation mBottomAnimOut;
    private Animation mTopAnimIn;
    private Animation mTopAnimOut;

    /**
     * Raw-typed receiver for list and grid item clicks. Each list or grid call replaces it, so
     * only the latest content's adapter gets clicks.
     */
    private Adapter.ItemAdapter itemAdapter;
    /**
     * Shared by both buttons. It is set by ButtonBuilder.button and cleared at the end of every
     * out animation, so a listener lasts for one showing.
     */
    private OnButtonClick buttonClick;
    /**
     * View whose pixels are captured and blurred on each show. It must be set before show, or
     * getViewBitmap throws.
     */
    private View blurredView;

    public void setBlurView(View parent) {
        blurredView = parent;
    }

    public DialogView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private OnDialogCallback mDialogCallback;

    public void setOnDialogCallback(OnDialogCallback dialogCallback) {
        this.mDialogCallback = dialogCallback;
    }

    /**
     * Starts hidden (GONE), which is the state showWithAnim checks before it will show.
     * backgroundView is added first so it sits under rootView, and a click on it dismisses. Only
     * the background out animation gets a listener here; the content out animations get theirs
     * when first loaded in showWithAnim. rootView is inflated without attaching, since
     * showWithAnim adds it with placement-specific layout params.
     */
    private void initView() {
        this.setVisibility(View.GONE);

        backgroundView = new View(getContext());
        backgroundView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        backgroundView.setOnClickListener(this);
        addView(backgroundView);
        mBackgroundAnimIn = AnimationUtils.loadAnimation(getContext(),
                R.anim.abs_alpha_in);
        mBackgroundAnimOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.abs_alpha_out);
        mBackgroundAnimOut.setAnimationListener(this);

        rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.abs_dialog, this, false);

        rootView.setOnTouchListener(this);
        contentView = rootView.findViewById(R.id.abs_dialog_content);
        contentTitle = (TextView) rootView
                .findViewById(R.id.abs_dialog_content_title);
        contentDes = (TextView) rootView
                .findViewById(R.id.abs_dialog_content_des);
        contentDes.setMovementMethod(ScrollingMovementMethod.getInstance());

        contentList = (ListView) rootView
                .findViewById(R.id.abs_dialog_content_list);
        contentList.setOnItemClickListener(this);
        contentGrid = (GridView) rootView
                .findViewById(R.id.abs_dialog_content_grid);
        contentGrid.setOnItemClickListener(this);
        contentCustom = (FrameLayout) rootView
                .findViewById(R.id.abs_dialog_content_custom);

        buttonView = rootView.findViewById(R.id.abs_dialog_button);
        buttonSure = (TextView) rootView.findViewById(R.id.abs_dialog_button_sure);
        buttonCancel = (TextView) rootView.findViewById(R.id.abs_dialog_button_cancel);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Puts the clicked item's string form into the title; because of string concatenation, a
        // null item shows as the text null.
        contentTitle.setText(parent.getAdapter().getItem(position) + "");
        itemAdapter.itemClick(parent.getAdapter().getItem(position), position);
    }

    public static interface OnDialogCallback {
        public void onDialogDisplay(boolean display);
    }

    /**
     * Each call gives a fresh Builder. All builders write into the same views, so the last chain
     * run before show decides what appears.
     */
    public Builder builder() {
        return new Builder();
    }

    public interface OnButtonClick {
        public void onClick(Builder builder, String button);
    }

    public class Builder {

        public Builder() {

        }

        public ContentBuilder title(int title) {
            return title(getContext().getResources().getString(title));
        }

        /**
         * Must open every chain. reset hides all sections and buttons left from an earlier
         * showing, so only parts set in this chain become visible. An empty or null title keeps
         * the title hidden.
         */
        public ContentBuilder title(String title) {
            reset();
            if (TextUtils.isEmpty(title))
                contentTitle.setVisibility(View.GONE);
            else {
                contentTitle.setVisibility(View.VISIBLE);
                contentTitle.setText(title);
            }
            return new ContentBuilder();
        }

        /**
         * When a button has a listener, tapping it does not close the dialog; the listener closes
         * it through the Builder it receives.
         */
        public void dismiss() {
            dismissWithAnim();
        }
    }

    private void reset() {
        contentTitle.setVisibility(View.GONE);
        contentDes.setVisibility(View.GONE);
        contentList.setVisibility(View.GONE);
        contentGrid.setVisibility(View.GONE);
        contentCustom.setVisibility(View.GONE);
        buttonView.setVisibility(View.GONE);
        buttonCancel.setVisibility(View.GONE);
        buttonSure.setVisibility(View.GONE);
    }

    public class ContentBuilder {

        public ButtonBuilder des(int id) {
            return des(getContext().getResources().getString(id));
        }

        /**
         * Every content method presets a cancel button from the string resource, so a chain that
         * stops at show still has one way out; a later button call replaces it. An empty
         * description leaves contentDes hidden.
         */
        public ButtonBuilder des(String des) {
            if (!TextUtils.isEmpty(des)) {
                contentDes.setVisibility(View.VISIBLE);
                contentDes.setText(des);
            }
            ButtonBuilder buttonBuilder = new ButtonBuilder();
            buttonBuilder.button(R.string.abs_dialog_button_cancel);
            return buttonBuilder;
        }

        /**
         * Declared to return ShowBuilder, so the caller can only show with the default cancel
         * button unless it casts back to ButtonBuilder.
         */
        public <T> ShowBuilder list(final List<T> data, Adapter.ItemAdapter<T> itemAdapter) {
            contentList.setVisibility(View.VISIBLE);
            DialogView.this.itemAdapter = itemAdapter;
            Adapter<T> adapter = new Adapter<T>(data, itemAdapter, getContext());
            contentList.setAdapter(adapter);
            ButtonBuilder buttonBuilder = new ButtonBuilder();
            buttonBuilder.button(R.string.abs_dialog_button_cancel);
            return buttonBuilder;
        }

        public <T> ShowBuilder grid(final List<T> data, Adapter.ItemAdapter<T> itemAdapter) {
            contentGrid.setVisibility(View.VISIBLE);
            DialogView.this.itemAdapter = itemAdapter;
            Adapter<T> adapter = new Adapter<T>(data, itemAdapter, getContext());
            contentGrid.setAdapter(adapter);
            ButtonBuilder buttonBuilder = new ButtonBuilder();
            buttonBuilder.button(R.string.abs_dialog_button_cancel);
            return buttonBuilder;
        }

        public ButtonBuilder custom(View view) {
            contentCustom.setVisibility(View.VISIBLE);
            // Clears any view from an earlier custom call before adding this one.
            contentCustom.removeAllViews();
            contentCustom.addView(view);
            ButtonBuilder buttonBuilder = new ButtonBuilder();
            buttonBuilder.button(R.string.abs_dialog_button_cancel);
            return buttonBuilder;
        }
    }

    /**
     * Extends ShowBuilder so a chain can call show directly after the content step without
     * choosing buttons.
     */
    public class ButtonBuilder extends ShowBuilder {

        public ButtonBuilder() {
            super();
        }

        public ShowBuilder button(int cancel) {
            return button(getResources().getString(cancel));
        }

        public ShowBuilder button(String cancel) {
            return button(cancel, null, null);
        }

        public ShowBuilder button(int cancel, OnButtonClick listener) {
            return button(getResources().getString(cancel), listener);
        }

        public ShowBuilder button(String cancel, OnButtonClick listener) {
            return button(cancel, null, listener);
        }

        public ShowBuilder button(int cancel, int sure, OnButtonClick listener) {
            return button(getResources().getString(cancel), getResources()
                    .getString(sure), listener);
        }

        /**
         * noCancel and noSure are true when that label is empty. If both are empty, no button is
         * shown and the listener is not stored. If one is empty, only buttonCancel is shown. If
         * both are set, sure is shown and cancel gets the left-side background.
         */
        public ShowBuilder button(String cancel, String sure, OnButtonClick listener) {
            // Example: button("No", "Yes", l) shows both buttons and stores l. button("", "Yes",
            // l) shows only buttonCancel, with an empty label.
            boolean noCancel = TextUtils.isEmpty(cancel);
            boolean noSure = TextUtils.isEmpty(sure);

            if (!noCancel || !noSure) {
                buttonView.setVisibility(View.VISIBLE);
                if (noCancel || noSure) {
                    buttonCancel.setVisibility(View.VISIBLE);
                    buttonCancel.setText(cancel);
                    buttonCancel.setOnClickListener(DialogView.this);

                    buttonClick = listener;
                } else {
                    buttonSure.setVisibility(View.VISIBLE);
                    buttonSure.setText(sure);
                    buttonSure.setOnClickListener(DialogView.this);

                    buttonCancel.setVisibility(View.VISIBLE);
                    buttonCancel.setText(cancel);
                    buttonCancel.setOnClickListener(DialogView.this);
                    // This background stays on buttonCancel for later single-button showings,
                    // since nothing here resets it.
                    buttonCancel.setBackgroundResource(R.drawable.abs_dialog_button_left_bg);

                    buttonClick = listener;
                }
            }
            return this;
        }
    }

    public class ShowBuilder {

        /**
         * Example: show(5) and show(1) both become SHOW_TO_BOTTOM, and show(-3) becomes
         * SHOW_TO_TOP.
         */
        public void show(int location) {
            if (location == SHOW_TO_CENTER)
                location = SHOW_TO_CENTER;
            else if (location < 0)
                location = SHOW_TO_TOP;
            else
                location = SHOW_TO_BOTTOM;

            showWithAnim(location);
        }

        public void show() {
            show(SHOW_TO_CENTER);
        }
    }

    /**
     * Runs only while the overlay is GONE, so a show during a visible showing is ignored. The
     * snapshot is taken and blurred first, then the original is recycled once Blur.blur has
     * returned, and blurredView's drawing cache is dropped. rootView is removed and re-added so
     * each placement can apply its own layout params.
     */
    private void showWithAnim(final int location) {
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
            if (mDialogCallback != null) {
                mDialogCallback.onDialogDisplay(true);
            }
            rootView.setVisibility(View.VISIBLE);

            final Bitmap originalBitmap = getViewBitmap();
            final Bitmap blurredBitmap = Blur.blur(originalBitmap);
            originalBitmap.recycle();
            blurredView.destroyDrawingCache();
            blurredView.setDrawingCacheEnabled(false);
            setBackgroundBitmap(blurredBitmap);
            backgroundView.startAnimation(mBackgroundAnimIn);
            removeView(rootView);
            switch (location) {
                case SHOW_TO_CENTER:
                    if (mCenterAnimIn == null) {
                        mCenterAnimIn = AnimationUtils.loadAnimation(
                                getContext(), R.anim.abs_dialog_center_in);
                        mCenterAnimOut = AnimationUtils.loadAnimation(
                                getContext(), R.anim.abs_dialog_center_out);
                        mCenterAnimOut.setAnimationListener(this);
                    }
                    LayoutParams flp;
                    flp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    flp.gravity = Gravity.CENTER;
                    // 40 dp margin on every side; at density 2.0 this is 80 px (see dip2px).
                    int margin = dip2px(40);
                    flp.setMargins(margin, margin, margin, margin);
                    rootView.setLayoutParams(flp);
                    addView(rootView, flp);
                    rootView.setVisibility(View.VISIBLE);
                    rootView.startAnimation(mCenterAnimIn);
                    break;

                case SHOW_TO_TOP:
                    if (mTopAnimIn == null) {
                        mTopAnimIn = AnimationUtils.loadAnimation(getContext(),
                                R.anim.abs_dialog_top_in);
                        mTopAnimOut = AnimationUtils.loadAnimation(getContext(),
                                R.anim.abs_dialog_top_out);
                        mTopAnimOut.setAnimationListener(this);
                    }
                    flp = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    flp.gravity = Gravity.TOP;
                    flp.setMargins(0, 0, 0, dip2px(40));
                    // Top and bottom placements span the full width and set a solid background
                    // color on rootView. This setting stays on rootView for later showings.
                    rootView.setBackgroundResource(R.color.abs_dialog_background);
                    rootView.setLayoutParams(flp);
                    addView(rootView);
                    rootView.setVisibility(View.VISIBLE);
                    rootView.startAnimation(mTopAnimIn);
                    break;

                case SHOW_TO_BOTTOM:
                    if (mBottomAnimIn == null) {
                        mBottomAnimIn = AnimationUtils.loadAnimation(
                                getContext(), R.anim.abs_dialog_bottom_in);
                        mBottomAnimOut = AnimationUtils.loadAnimation(
                                getContext(), R.anim.abs_dialog_bottom_out);
                        mBottomAnimOut.setAnimationListener(this);
                    }
                    rootView.startAnimation(mBottomAnimIn);
                    flp = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    flp.gravity = Gravity.BOTTOM;
                    flp.setMargins(0, dip2px(40), 0, 0);
                    rootView.setBackgroundResource(R.color.abs_dialog_background);
                    rootView.setLayoutParams(flp);
                    addView(rootView);
                    rootView.setVisibility(View.VISIBLE);
                    rootView.startAnimation(mBottomAnimIn);
                    break;
            }
            // Stored after the switch so dismissWithAnim can pick the out animation that belongs
            // to this placement.
            show2Location = location;
        }
    }

    /**
     * Needs a prior show, because showWithAnim loads the content out animation for the stored
     * placement only then. The background and content animations run together, and both end
     * callbacks arrive in onAnimationEnd.
     */
    private void dismissWithAnim() {
        backgroundView.startAnimation(mBackgroundAnimOut);
        switch (show2Location) {
            case SHOW_TO_CENTER:
                rootView.startAnimation(mCenterAnimOut);
                break;

            case SHOW_TO_TOP:
                rootView.startAnimation(mTopAnimOut);
                break;

            case SHOW_TO_BOTTOM:
                rootView.startAnimation(mBottomAnimOut);
                break;
        }
    }

    /**
     * Consumes touches that reach rootView so they do not fall through to backgroundView, whose
     * click dismisses the dialog.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Posted so the view changes run after the animation framework has finished its callback,
        // on a later pass of the message loop.
        post(new Runnable() {

            @Override
            public void run() {
                buttonClick = null;
                // Splits on duration. An animation over 500 ms takes the full-hide branch, which
                // clears the blurred background, hides the overlay, resets the background out
                // animation and reports false. A shorter one hides only rootView. Which branch an
                // animation takes depends on the duration in its anim resource.
                if (animation.getDuration() > 500) {
                    setBackgroundBitmap(null);
                    setVisibility(View.GONE);
                    mBackgroundAnimOut.reset();
                    if (mDialogCallback != null) {
                        mDialogCallback.onDialogDisplay(false);
                    }
                } else
                    rootView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onClick(View view) {
        // Both buttons hand the tapped label to the listener, so a listener tells them apart by
        // text; with no listener, either button dismisses. Any other click, which here comes from
        // backgroundView, also dismisses.
        if (view.getId() == R.id.abs_dialog_button_sure) {
            if (buttonClick != null) {
                buttonClick.onClick(builder(), buttonSure.getText() + "");
            } else {
                dismissWithAnim();
            }
        } else if (view.getId() == R.id.abs_dialog_button_cancel) {
            if (buttonClick != null) {
                buttonClick.onClick(builder(), buttonCancel.getText() + "");
            } else {
                dismissWithAnim();
            }
        } else {
            dismissWithAnim();
        }
    }

    /**
     * Rounds to the nearest pixel: 40 dp at density 2.625 gives 40 * 2.625 + 0.5 = 105.5, cut to
     * 105.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Null clears the background to transparent. Below Jelly Bean setBackground is not available,
     * so the older setBackgroundDrawable is used.
     */
    private void setBackgroundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            backgroundView.setBackgroundColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            backgroundView.setBackgroundDrawable(new BitmapDrawable(
                    getContext().getResources(), bitmap));
        } else {
            backgroundView.setBackground(new BitmapDrawable(getContext()
                    .getResources(), bitmap));
        }
    }

    /**
     * Captures blurredView's drawing cache. If the first try gives null, the view is measured to
     * the exact size of the window's visible frame, laid out at 0,0 and captured again; the result
     * may still be null. Throws if setBlurView was never called.
     */
    private Bitmap getViewBitmap() {
        if (blurredView == null) {
            throw new RuntimeException("需要模糊的View为空，调用setBlurredView ");
        }
        Rect frame = new Rect();
        blurredView.getWindowVisibleDisplayFrame(frame);
        blurredView.destroyDrawingCache();
        blurredView.setDrawingCacheEnabled(true);
        blurredView.buildDrawingCache(true);
        Bitmap returnedBitmap = blurredView.getDrawingCache(true);

        if (returnedBitmap == null) {
            blurredView.measure(
                    View.MeasureSpec.makeMeasureSpec(frame.width(),
                            MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(frame.height(),
                            MeasureSpec.EXACTLY));
            blurredView.layout(0, 0, blurredView.getMeasuredWidth(),
                    blurredView.getMeasuredHeight());
            blurredView.destroyDrawingCache();
            blurredView.setDrawingCacheEnabled(true);
            blurredView.buildDrawingCache(true);
            returnedBitmap = blurredView.getDrawingCache(true);
        }
        return returnedBitmap;
    }


    /**
     * Every item id is 0; row layout and binding come from the ItemAdapter.
     */
    public static class Adapter<T> extends BaseAdapter {

        private List<T> data;
        private ItemAdapter<T> itemAdapter;
        private Context context;

        public Adapter(List<T> data, ItemAdapter<T> itemAdapter, Context context) {
            this.data = data;
            this.itemAdapter = itemAdapter;
            this.context = context;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public T getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder.get receives convertView together with the value newItemView returns, and
            // newItemView is called with the row position.
            Holder viewHolder = getViewHolder(position, convertView, parent);
            viewHolder.setPosition(position);
            itemAdapter.bindItemValue(viewHolder, getItem(position));
            return viewHolder.getContentView();
        }

        protected Holder getViewHolder(int position, View convertView,
                                       ViewGroup parent) {
            return Holder.get(context, convertView, parent,
                    itemAdapter.newItemView(position), position);
        }

        /**
         * Caller-supplied hooks. newItemView gives the value passed to Holder.get for a row,
         * bindItemValue fills a Holder from one item, and itemClick receives list or grid taps
         * after the title has been set.
         */
        public interface ItemAdapter<T> {

            public void bindItemValue(Holder holder, T data);

            public int newItemView(int type);

            public void itemClick(T data, int position);
        }
    }
}
