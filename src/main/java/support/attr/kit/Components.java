package support.attr.kit;

import android.content.Context;

import app.cache.ComponentGraph;
import app.cache.MetadataReader;

/** Holds the process's one component graph. */
public final class Components {
    public static final Components holder = new Components();
    public ComponentGraph graph;

    public final synchronized ComponentGraph graphFor(Context context) {
        if (this.graph == null) {
            Context appContext = context.getApplicationContext();
            this.graph = new ComponentGraph(new MetadataReader(appContext == null ? context : appContext));
        }
        return this.graph;
    }

    public final void init(Context context) {
        graphFor(context);
    }
}
