/* Stand-in for the support library's LinearLayoutManager: RecyclerView here always lays its rows out in a vertical line. */
package android.support.v7.widget;

public class LinearLayoutManager extends RecyclerView.LayoutManager {}
