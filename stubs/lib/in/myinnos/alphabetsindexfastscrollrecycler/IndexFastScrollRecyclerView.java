// Stand-in for in.myinnos:alphabetsindexfastscrollrecycler (not served here): a RecyclerView with a
// plain letter column on its right edge, taken from an adapter that is a SectionIndexer; touching a
// letter scrolls to the first row of that section.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    private Object[] sections = new Object[0];
    private boolean indexing;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            readSections();
        }
    };

    public IndexFastScrollRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The library's own styling attributes in attrs are not read here. The bar width, letter size
     * and grey colour are fixed, and no preview letter is shown while dragging, unlike the
     * library, which can show one.
     */
    public IndexFastScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        barWidth = 20 * density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF808080);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        readSections();
    }

    private void readSections() {
        Adapter adapter = getAdapter();
        Object[] read = adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSections() : null;
        sections = read != null ? read : new Object[0];
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (sections.length == 0) {
            return;
        }
        float step = (float) getHeight() / sections.length;
        float x = getWidth() - barWidth / 2;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), x, step * i + step / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return inBar(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            indexing = inBar(e);
        }
        if (!indexing) {
            return super.onTouchEvent(e);
        }
        int section = Math.max(0, Math.min(sections.length - 1, (int) (e.getY() * sections.length / getHeight())));
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            indexing = false;
        }
        return true;
    }

    private boolean inBar(MotionEvent e) {
        return e.getActionMasked() == MotionEvent.ACTION_DOWN && sections.length > 0 && e.getX() >= getWidth() - barWidth;
    }
}
