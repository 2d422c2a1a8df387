/*
 * Holds margins, an offset, a dirty flag and a reusable measurement record for a group of
 * constraint widgets. It measures those widgets through a Measurer taken from the parent, which is
 * cast to ConstraintRoot. measureWidget and measureChildren share the one measureResult object, so
 * each measurement overwrites the previous one. The start and end margins become left and right
 * margins through applyRtlMargins. Subclasses supply the layout step.
 */
package layout.constraint;

import measure.Measure;

import java.util.HashSet;

public abstract class ConstraintWidgetGroup extends WidgetGroup {
    public int leftMargin = 0;
    public int topMargin = 0;
    public int rightMargin = 0;
    public int bottomMargin = 0;

    public int startMargin = 0;
    public int endMargin = 0;

    public int resolvedLeftMargin = 0;
    public int resolvedRightMargin = 0;

    public boolean dirty = false;

    public int offsetX = 0;
    public int offsetY = 0;

    /**
     * One record is reused for every measurement; callers must read its outputs before the next
     * measure call.
     */
    public Measure.MeasureSpec measureResult = new Measure.MeasureSpec();
    public Measure.Measurer measurer = null;

    public int getResolvedLeftMargin()
    {
        return resolvedLeftMargin;
    }

    public int getResolvedRightMargin()
    {
        return resolvedRightMargin;
    }

    public int getLeftMargin()
    {
        return this.leftMargin;
    }

    /**
     * Needs either a measurer already cached or a parent that is a ConstraintRoot. The measurer is
     * fetched once and kept in the field afterwards. The requested behaviours and sizes go in, and
     * the measured width, height, baseline flag and baseline distance are copied back onto the
     * widget.
     */
    public void measureWidget(ConstraintWidget widget, ConstraintWidget.DimensionBehaviour widthBehavior, int width, ConstraintWidget.DimensionBehaviour heightBehavior, int height)
    {
        if((this.measurer == null) && (this.getParent() != null))
        {
            this.measurer = ((ConstraintRoot)getParent()).getMeasurer();
        }

        this.measureResult.horizontalBehavior = widthBehavior;
        this.measureResult.verticalBehavior = heightBehavior;
        this.measureResult.horizontalDimension = width;
        this.measureResult.verticalDimension = height;
        this.measurer.measure(widget, this.measureResult);
        widget.setWidth(this.measureResult.measuredWidth);
        widget.setHeight(this.measureResult.measuredHeight);
        widget.setHasBaseline(this.measureResult.measuredHasBaseline);
        widget.setBaselineDistance(this.measureResult.measuredBaseline);
    }

    /**
     * Returns false without measuring when there is no parent or the parent has no measurer. It
     * reads the parent's measurer each time and never uses the cached field.
     */
    public boolean measureChildren()
    {
        ConstraintRoot parent;
        Measure.Measurer measurer;

        int widgetCount;
        int i;
        ConstraintWidget.DimensionBehaviour behaviourX;
        ConstraintWidget.DimensionBehaviour behaviourY;
        parent = (ConstraintRoot) this.parent;
        if (parent != null) measurer = parent.getMeasurer();
        else measurer = null;
        if (measurer == null) return false;

        widgetCount = this.count;
        for (i = 0; i < widgetCount; i++) {
            ConstraintWidget widget = children[i];
            if (widget == null) continue;
            // Guideline2 widgets are never measured here.
            if (widget instanceof Guideline2) continue;
            behaviourX = widget.getDimensionBehaviour(0);
            behaviourY = widget.getDimensionBehaviour(1);
            // Skipped only when both axes are MATCH_CONSTRAINT and neither default equals 1; if,
            // say, the default width is 1, both axes are still measured, as WRAP_CONTENT.
            if (behaviourX == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT &&
                    widget.matchConstraintDefaultWidth != 1 &&
                    behaviourY == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT &&
                    widget.matchConstraintDefaultHeight != 1) {
                continue;
            }
            // Example: width MATCH_CONSTRAINT with a fixed height is measured as WRAP_CONTENT by
            // the fixed height, with the current width and height as the hints.
            if (behaviourX == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) behaviourX = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
            if (behaviourY == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) behaviourY = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;

            this.measureResult.horizontalBehavior = behaviourX;
            this.measureResult.verticalBehavior = behaviourY;
            this.measureResult.horizontalDimension = widget.getWidth();
            this.measureResult.verticalDimension = widget.getHeight();
            measurer.measure(widget, this.measureResult);
            widget.setWidth(this.measureResult.measuredWidth);
            widget.setHeight(this.measureResult.measuredHeight);
            // Unlike measureWidget, the baseline flag is not copied here, only the distance.
            widget.setBaselineDistance(this.measureResult.measuredBaseline);
        }
        return true;
    }

    public boolean isDirty()
    {
        return this.dirty;
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    /**
     * Sets the six raw margins but leaves the resolved left and right margins unchanged.
     */
    public void setMargins(int margin)
    {
        this.bottomMargin =  margin;
        this.topMargin =  margin;
        this.rightMargin =  margin;
        this.leftMargin =  margin;
        this.endMargin =  margin;
        this.startMargin =  margin;
    }

    public void setEndMargin(int margin)
    {
        this.endMargin =  margin;
    }

    public void setTopMargin(int margin)
    {
        this.topMargin = margin;
    }

    public void setLeftMargin(int margin)
    {
        this.leftMargin = margin;
    }

    public void setRightMargin(int margin)
    {
        this.rightMargin = margin;
        this.resolvedRightMargin = margin;
    }

    public void setBottomMargin(int margin)
    {
        this.bottomMargin =  margin;
    }

    public void setStartMargin(int margin)
    {
        // Both resolved margins take this value until applyRtlMargins overwrites them.
        this.startMargin = margin;
        this.resolvedLeftMargin = margin;
        this.resolvedRightMargin = margin;
    }

    public int getTopMargin()
    {
        return this.topMargin;
    }

    @Override
    public void onDependencyChanged(ConstraintRoot layout)
    {
        invalidateChildren();
    }

    /**
     * Acts only when the start or end margin is positive; otherwise the resolved margins stay as
     * set. Example: start 8, end 0, RTL gives resolved left 0 and resolved right 8.
     */
    public void applyRtlMargins(boolean isRtl)
    {
        if ((this.startMargin > 0) || (this.endMargin > 0)) {
            if (isRtl) {
                this.resolvedLeftMargin =  this.endMargin;
                this.resolvedRightMargin = this.startMargin;
            } else {
                this.resolvedLeftMargin =  this.startMargin;
                this.resolvedRightMargin = this.endMargin;
            }
        }
    }

    /**
     * Covers only the first count slots of children and skips nulls there.
     */
    public void invalidateChildren()
    {
        int i = 0;
        int count = this.count;
        while (i < count) {
            ConstraintWidget widget = children[i];
            if (widget != null) widget.setNeedsUpdate(true);
            i++;
        }
    }

    /**
     * Checks only the first count slots; a null slot matches if the set contains null.
     */
    public boolean containsAnyChild(HashSet set) {
        int i = 0;
        int count = this.count;
        while (i < count) {
            if (set.contains(children[i])) return true;
            i++;
        }
        return false;
    }

    public void setOffset(int x, int y)
    {
        this.offsetX = x;
        this.offsetY = y;
    }

    public int getOffsetX()
    {
        return this.offsetX;
    }

    public int getOffsetY()
    {
        return this.offsetY;
    }

    /**
     * Subclasses place their children here, given the available sizes and their modes.
     */
    public abstract void onLayout(int widthSize, int heightSize, int widthMode, int heightMode);
}
