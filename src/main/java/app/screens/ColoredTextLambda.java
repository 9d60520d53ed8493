/*
 * Holds the arguments for one StatisticsPanels.showDataUsageMetric call and replays them when
 * invoked with a composer.
 */
package app.screens;

import androidx.compose.runtime.Composer;

public final class ColoredTextLambda implements kotlin.jvm.functions.Function2 {
    public final String text;
    public final long colorA;
    public final long colorB;
    public final long colorC;
    public final boolean flag;
    public final int changed;

    public ColoredTextLambda(String text, long colorA, long colorB, long colorC, boolean flag, int changed) {
        this.text = text;
        this.colorA = colorA;
        this.colorB = colorB;
        this.colorC = colorC;
        this.flag = flag;
        this.changed = changed;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        Composer currentComposer = (Composer) composer;
        boolean flag = this.flag;
        int changedFlags = this.changed;
        // The second argument of invoke is never read. The metric always receives the text, the
        // three long values and the flag in construction order, with the stored flags unchanged.
        StatisticsPanels.showDataUsageMetric(this.text, this.colorA, this.colorB, this.colorC, flag, currentComposer, changedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
