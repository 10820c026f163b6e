package net.galvalor.brecher_breeding.breeding;

import java.util.Map;

/**
 * Item IDs involved in breeding. Held items are stored as item IDs on the
 * snapshot, so the rules themselves stay testable without Minecraft.
 */
public final class BreedingItems {

	/**
	 * These are compared with String.equals against the parent's held item, so they must match the
	 * full namespaced id exactly.
	 */
	public static final String DESTINY_KNOT = "cobblemon:destiny_knot";
	public static final String EVERSTONE = "cobblemon:everstone";
	public static final String LIGHT_BALL = "cobblemon:light_ball";
	public static final String MIRROR_HERB = "cobblemon:mirror_herb";

	private BreedingItems() {
	}

	/**
	 * The six power items and the stat each one forces while held.
	 * <p>
	 * Order is the stat order of {@link net.galvalor.brecher_breeding.egg.IvSpread}.
	 */
	public static final Map<String, Integer> POWER_ITEM_STAT = Map.of(
			"cobblemon:power_weight", 0,
			"cobblemon:power_bracer", 1,
			"cobblemon:power_belt", 2,
			"cobblemon:power_lens", 3,
			"cobblemon:power_band", 4,
			"cobblemon:power_anklet", 5);

	/** Master Ball and Cherish Ball are never inherited; the egg gets a Poké Ball instead. */
	public static final String POKE_BALL = "cobblemon:poke_ball";
	/**
	 * rollBall first picks a parent's ball, then replaces either of these two with POKE_BALL.
	 */
	public static final String MASTER_BALL = "cobblemon:master_ball";
	public static final String CHERISH_BALL = "cobblemon:cherish_ball";

}
