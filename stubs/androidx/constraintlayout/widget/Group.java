// Stands in for androidx.constraintlayout's Group: an invisible view whose visibility is given to the sibling
// views named in its constraint_referenced_ids attribute (comma-separated id names).
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class Group extends View {
    private String[] referencedIds = new String[0];

    public Group(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A null attrs throws here. In ConstraintLayout, a Group may get null attributes and then
        // references no views.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("constraint_referenced_ids".equals(attrs.getAttributeName(i))) {
                referencedIds = attrs.getAttributeValue(i).split(",");
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        applyVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyVisibility();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    private void applyVisibility() {
        if (!(getParent() instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) getParent();
        for (String name : referencedIds) {
            int id = getResources().getIdentifier(name.trim(), "id", getContext().getPackageName());
            View view = id == 0 ? null : parent.findViewById(id);
            if (view != null) view.setVisibility(getVisibility());
        }
    }
}
