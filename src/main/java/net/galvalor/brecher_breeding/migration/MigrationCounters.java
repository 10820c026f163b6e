package net.galvalor.brecher_breeding.migration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Migration statistics.
 *
 * <p>Quarantine totals are counted per <em>distinct</em> fingerprint, and the fingerprint
 * memory is capped. Each fingerprint remembers the reason it was counted under, so when the
 * bound evicts the oldest one its reason bucket gives the count back.
 */
public final class MigrationCounters {

    /** Distinct-quarantine fingerprints remembered before the oldest one is evicted. */
    public static final int MEMORY = 4096;

    private long converted;
    private long quarantined;

    public record Totals(
            long converted,
            long quarantined,
            Map<String, Long> quarantineReasons,
            int legacyKeysLoaded,
            boolean legacyModPresent) {
    }

    private final Map<String, Long> reasons = new TreeMap<>();
    /**
     * Access order makes the eldest entry the least recently seen fingerprint, since lookups in
     * recordQuarantined refresh it. Evicting once the size exceeds MEMORY caps the map at MEMORY
     * entries, and forget keeps the totals matching what is still remembered.
     */
    private final Map<String, String> seen = new LinkedHashMap<>(256, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            if (size() <= MEMORY) {
                return false;
            }
            forget(eldest.getValue());
            return true;
        }
    };

    private void retract(String reason) {
        // Never drops below zero.
        if (quarantined > 0) {
            quarantined -= 1L;
        }
        // Returning null removes the reason, so reasons never show a zero count.
        reasons.computeIfPresent(reason, (name, count) -> count > 1L ? count - 1L : null);
    }

    /** Gives back the count taken for a remembered quarantine. */
    private void forget(String reason) {
        retract(reason);
    }

    public void recordConverted(byte[] fingerprint) {
        converted++;
        // A formerly quarantined egg that now converted no longer counts as quarantined.
        String previous = seen.remove(LegacyFingerprint.hex(fingerprint));
        if (previous != null) {
            forget(previous);
        }
    }

    /** @return true when this is a newly seen distinct fingerprint (worth an audit line). */
    public boolean recordQuarantined(byte[] fingerprint, String reason) {
        String id = LegacyFingerprint.hex(fingerprint);
        // This lookup also refreshes the fingerprint's place in the eviction order.
        if (seen.get(id) != null) {
            return false;
        }
        quarantined++;
        reasons.merge(reason, 1L, Long::sum);
        seen.put(id, reason);
        return true;
    }

    /** Drops the fingerprint memory (and its reason counts) so the next scan re-reports current quarantines. */
    public void clearQuarantineMemory() {
        seen.clear();
        quarantined = 0;
        reasons.clear();
    }

    public Totals totals(int legacyKeysLoaded, boolean legacyModPresent) {
        return new Totals(converted, quarantined, Map.copyOf(reasons), legacyKeysLoaded, legacyModPresent);
    }
}
