/*
 * Positions a guideline widget along one axis through a single start dependency node.
 * addDependencies ties that node to the parent's start or end at a fixed margin, or to the
 * parent's end for percent placement, and makes the guideline's own start and end depend on it.
 * apply resolves the node as a fraction of its target's value once that target is ready.
 * updateWidget then copies the resolved value into the widget's x or y.
 */
package unnamed;

public final class GuidelineRun extends WidgetRun {
   @Override
   public final void apply(Dependency dependency) {
      DependencyNode start = this.start;
      // Acts only once the node is ready and still unresolved, so a value already resolved is
      // never overwritten.
      if (start.ready && !start.resolved) {
         DependencyNode target = (DependencyNode)start.targets.get(0);
         LayoutWidget widget = this.widget;
         GuidelineWidget guideline = (GuidelineWidget)widget;
         // The 0.5 rounds halves up for non-negative products; for example, a target value of 201
         // and percent 0.25 give 50.25 + 0.5 = 50.75, which truncates to 50.
         start.resolve((int)(target.value * guideline.percent + 0.5F));
      }

   }

   @Override
   public final void addDependencies() {
      LayoutWidget widget = this.widget;
      GuidelineWidget guideline = (GuidelineWidget)widget;
      int relativeBegin = guideline.relativeBegin;
      int relativeEnd = guideline.relativeEnd;
      int orientation = guideline.orientation;
      DependencyNode start = this.start;
      // Orientation 1 uses the horizontal runs and later writes x; any other orientation uses the
      // vertical runs and writes y.
      if (orientation == 1) {
         // -1 marks an unset offset, and a begin offset takes priority over an end offset when
         // both are set.
         if (relativeBegin != -1) {
            start.targets.add(widget.parent.horizontalRun.start);
            this.widget.parent.horizontalRun.start.dependents.add(start);
            start.margin = relativeBegin;
         } else if (relativeEnd != -1) {
            start.targets.add(widget.parent.horizontalRun.end);
            this.widget.parent.horizontalRun.end.dependents.add(start);
            // The margin is negated so the guideline sits before the parent's end; a relativeEnd
            // of 16 gives a margin of -16.
            start.margin = -relativeEnd;
         } else {
            // With neither offset set, the node is tied to the parent's end and marked
            // delegateToRun, leaving apply to place it by percent.
            start.delegateToRun = true;
            start.targets.add(widget.parent.horizontalRun.end);
            this.widget.parent.horizontalRun.end.dependents.add(start);
         }

         // Both of the guideline's own horizontal nodes hang off this single start node, so they
         // always resolve to the same position.
         this.addTarget(this.widget.horizontalRun.start);
         this.addTarget(this.widget.horizontalRun.end);
      } else {
         if (relativeBegin != -1) {
            start.targets.add(widget.parent.verticalRun.start);
            this.widget.parent.verticalRun.start.dependents.add(start);
            start.margin = relativeBegin;
         } else if (relativeEnd != -1) {
            start.targets.add(widget.parent.verticalRun.end);
            this.widget.parent.verticalRun.end.dependents.add(start);
            start.margin = -relativeEnd;
         } else {
            start.delegateToRun = true;
            start.targets.add(widget.parent.verticalRun.end);
            this.widget.parent.verticalRun.end.dependents.add(start);
         }

         this.addTarget(this.widget.verticalRun.start);
         this.addTarget(this.widget.verticalRun.end);
      }

   }

   @Override
   public final void updateWidget() {
      LayoutWidget widget = this.widget;
      int orientation = ((GuidelineWidget)widget).orientation;
      DependencyNode start = this.start;
      if (orientation == 1) {
         widget.x = start.value;
      } else {
         widget.y = start.value;
      }

   }

   @Override
   public final void resolve() {
      // Only the start node is reset, because it is the only node this run resolves itself.
      this.start.reset();
   }

   @Override
   public final boolean isSupported() {
      return false;
   }

   /**
    * Links both directions, so the start node lists the given node as a dependent and that node
    * lists the start node as a target.
    */
   public final void addTarget(DependencyNode from) {
      DependencyNode start = this.start;
      start.dependents.add(from);
      from.targets.add(start);
   }

   public GuidelineRun(LayoutWidget widgetRun) {
      super(widgetRun);
   }
}
