/*
 * Keeps a row of text tabs in step with a ViewPager. setViewPager builds one TextView per adapter
 * page inside a horizontal LinearLayout and registers a page-change listener. Swipes then write
 * the shared currentTab and currentOffset fields and ask for a redraw, and onDraw reads those two
 * fields to place the underline. Selecting a page recolours the tabs and smooth-scrolls the chosen
 * one toward the middle. The pager must already have its adapter when setViewPager is called, and
 * calling it again detaches the listener from the previous pager before the tabs are rebuilt.
 */
package tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrollable tab strip for a ViewPager: one tab per page, titled by the adapter's page title.
 * The current tab's text and the indicator under it are #43B3E1, the other tabs #333333. Tapping
 * a tab selects its page, and the strip follows page swipes. When the tabs are narrower than the
 * strip they share its width equally.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.parseColor("#43B3E1");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    /**
     * The scroll view's only child; every child added to it is a TextView, which updateTabColors
     * and onDraw rely on when they cast.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;

    private ViewPager viewPager;
    /**
     * The left-hand page of a swipe, and currentOffset is the fraction (0 up to but not including
     * 1) of the way toward the page after it.
     */
    private int currentTab = 0;
    private float currentOffset = 0;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ViewPager reports the left page of the two on screen, so a swipe back from page 3 to
            // page 2 reports position 2 with an offset falling toward 0.
            currentTab = position;
            currentOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Colours and scrolling change only here, once a page is chosen, while the indicator
            // follows every scroll step above.
            updateTabColors(position);
            scrollToTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Rounds dp to whole pixels: at density 2.625, 2 dp gives 5.25 + 0.5, cast to 5 px, and 15
        // dp gives 39.875, cast to 39 px.
        indicatorHeight = (int) (2 * density + 0.5f);
        tabPadding = (int) (15 * density + 0.5f);
        // Stretches the container to at least the strip's width, so the weighted tabs have spare
        // width to share.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; without this line the indicator would never be
        // painted.
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooks the previous pager so its swipes no longer move this strip's indicator.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Clears tabs from any earlier call so they are not duplicated.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy for the click listener, since the loop counter changes.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives each tab an equal part of the container's width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Starts the indicator under the pager's current page with no offset, before any scroll
        // callback arrives.
        currentTab = viewPager.getCurrentItem();
        currentOffset = 0;
        updateTabColors(currentTab);
        invalidate();
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    /**
     * Centres the tab: with a 1080 px strip and a tab at left 900 that is 200 px wide, the target
     * is 900 − 440 = 460.
     */
    private void scrollToTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt yields null for an index with no tab, for example before any pager is set,
        // and nothing is drawn.
        TextView tab = (TextView) tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        // The indicator is as wide as the tab's text and slides towards the next tab while a
        // page is being swiped.
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        // The text's width rather than the tab's, so the padding is not underlined.
        float width = tab.getPaint().measureText(tab.getText().toString());
        TextView next = (TextView) tabsContainer.getChildAt(currentTab + 1);
        if (next != null && currentOffset > 0) {
            float nextCenter = (next.getLeft() + next.getRight()) / 2f;
            float nextWidth = next.getPaint().measureText(next.getText().toString());
            // Linear interpolation: with center 100, nextCenter 300 and offset 0.25, the center
            // becomes 150.
            center += (nextCenter - center) * currentOffset;
            width += (nextWidth - width) * currentOffset;
        }
        // The indicator fills the last indicatorHeight pixels above the bottom padding.
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(center - width / 2, bottom - indicatorHeight, center + width / 2, bottom, indicatorPaint);
    }
}
