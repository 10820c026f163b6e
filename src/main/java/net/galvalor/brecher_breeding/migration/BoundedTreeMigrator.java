package net.galvalor.brecher_breeding.migration;

import java.util.ArrayList;
import java.util.List;

/**
 * Migrates a tree of nested payloads with bounded work per call. Total
 * {@code convert} work and total child visits are limited by a shared budget, and a
 * walk stopped by the budget can be resumed from a cursor.
 *
 * The walk is depth-limited. A child is replaced only when {@code convert} (or a
 * rebuild below it) returned a new instance; each replacement goes to its own original
 * index, so child order is preserved. {@code rebuild} receives the original children
 * together with a parallel list holding the replacements.
 */
public final class BoundedTreeMigrator {
	private BoundedTreeMigrator() {
	}

	/** Accessors for the node type being migrated; must not mutate the original nodes. */
	public interface Adapter<T> {
		/** Converts one node; return the input instance unchanged for a no-op. */
		T convert(T node);

		/** Children in order; empty for leaves. */
		List<T> children(T node);

		/**
		 * Folds converted children (parallel to {@code originals}) into a new parent.
		 */
		T rebuild(T node, List<T> originals, List<T> converted);

		/**
		 * Whether visiting this node consumes budget work. Defaults to {@code true}.
		 */
		default boolean costs(T node) {
			return true;
		}
	}

	/**
	 * Shared budget. {@code work} meters {@code convert} on costing nodes;
	 * {@code visits} is a separate cap on child visits.
	 */
	public static final class Budget {
		private int work;
		private int visits;

		public Budget(int maximumWork) {
			this(maximumWork, Integer.MAX_VALUE);
		}

		public Budget(int maximumWork, int maximumVisits) {
			// Negative limits become 0, so the first costing node or the first child visit stops
			// the walk.
			this.work = Math.max(0, maximumWork);
			this.visits = Math.max(0, maximumVisits);
		}

		public int remaining() {
			return work;
		}

		public int remainingVisits() {
			return visits;
		}
	}

	/**
	 * Persistent walk position: the child-index path from root to the node at which
	 * the budget ran out.
	 */
	public static final class Cursor {
		private final List<Integer> path = new ArrayList<>();
		private boolean stopped;

		public boolean stopped() {
			return this.stopped;
		}

		public List<Integer> path() {
			// This returns a copy so callers cannot change the stored resume position.
			return List.copyOf(this.path);
		}

		/** Drops the stop and walks from the root again. */
		public void reset() {
			this.path.clear();
			this.stopped = false;
		}
	}

	/**
	 * Walks {@code root} to {@code maxDepth} (root is depth 0), replacing children in place
	 * when their conversion produces new instances. On budget stop the cursor records the
	 * current path; call again with the same cursor (and a fresh budget) to resume there —
	 * nodes on the resume path are not re-converted.
	 */
	public static <T> T migrate(T root, int maxDepth, Budget budget, Cursor cursor, Adapter<T> adapter) {
		// An empty stopped path means the root ran out of work before converting, so the walk
		// starts over from the root.
		List<Integer> resume = cursor.stopped && !cursor.path.isEmpty() ? new ArrayList<>(cursor.path) : null;
		Walk<T> walk = new Walk<>(maxDepth, budget, adapter, resume);
		T result = walk.visit(root, 0, resume != null);
		cursor.path.clear();
		cursor.stopped = walk.stopped;
		if (walk.stopped) {
			// stopPath is appended while the recursion unwinds, so it runs leaf to root. Reversing
			// it stores the path root first, the order visit reads it in by depth.
			cursor.path.addAll(walk.stopPath.reversed());
		}
		return result;
	}

	/** Walk from the root with a fresh disposable cursor; a budget stop is not resumable. */
	public static <T> T migrate(T root, int maxDepth, Budget budget, Adapter<T> adapter) {
		return migrate(root, maxDepth, budget, new Cursor(), adapter);
	}

	private static final class Walk<T> {
		private final int maxDepth;
		private final Budget budget;
		private final Adapter<T> adapter;
		private final List<Integer> resume;
		private final List<Integer> stopPath = new ArrayList<>();
		private boolean stopped;

		Walk(int maxDepth, Budget budget, Adapter<T> adapter, List<Integer> resume) {
			this.maxDepth = maxDepth;
			this.budget = budget;
			this.adapter = adapter;
			this.resume = resume;
		}

		/** Work is charged here before converting; visits are charged at the child callsite. */
		T visit(T node, int depth, boolean resuming) {
			T result = node;
			if (!resuming) {
				if (this.adapter.costs(node)) {
					if (this.budget.work <= 0) {
						this.stopped = true;
						return node;
					}
					this.budget.work--;
				}
				result = this.adapter.convert(node);
			}
			// A node at maxDepth is still converted; only its children are skipped. With maxDepth
			// 0, only the root is converted.
			if (depth >= this.maxDepth) {
				return result;
			}
			List<T> children = this.adapter.children(result);
			if (children.isEmpty()) {
				return result;
			}
			// On the resume path, start at the recorded child index, clamped to the
			// current number of children.
			boolean onPath = resuming && depth < this.resume.size();
			int start = onPath ? Math.min(this.resume.get(depth), children.size()) : 0;
			List<T> converted = null;
			for (int index = start; index < children.size(); index++) {
				T child = children.get(index);
				// Only intermediate path nodes resume; the node at the path's end is visited anew.
				boolean childResuming = onPath && index == start && depth + 1 < this.resume.size();
				if (!childResuming) {
					if (this.budget.visits <= 0) {
						this.stopped = true;
						this.stopPath.add(index);
						break;
					}
					this.budget.visits--;
				}
				T visited = this.visit(child, depth + 1, childResuming);
				// This compares identity, not equals, because an adapter signals "unchanged" by
				// returning the same instance.
				if (visited != child) {
					// The copy is made lazily, so an unchanged subtree returns its own instance
					// and every ancestor skips rebuild too.
					if (converted == null) {
						converted = new ArrayList<>(children);
					}
					converted.set(index, visited);
				}
				if (this.stopped) {
					this.stopPath.add(index);
					break;
				}
			}
			return converted == null ? result : this.adapter.rebuild(result, children, converted);
		}
	}
}
