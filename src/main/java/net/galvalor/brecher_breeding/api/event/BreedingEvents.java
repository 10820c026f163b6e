/*
 * Defines three event payloads for breeding and hatching, plus a small listener list for each
 * payload type. A caller builds a payload and passes it to post. Post runs every registered
 * listener in registration order on that same object and then returns it. The caller then reads
 * the result back from the object: the cancel flag of PreBreed or the draft of EggCreated.
 */
package net.galvalor.brecher_breeding.api.event;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.class_3222;
import net.galvalor.brecher_breeding.api.BreedingHost;
import net.galvalor.brecher_breeding.breeding.BreedingPlan;
import net.galvalor.brecher_breeding.breeding.EggDraft;

/** Small events around breeding and hatching. */
public final class BreedingEvents {
    private BreedingEvents() {}

    /** Cancellable event carrying the host and the planned breeding. */
    public static final class PreBreed {
        private final BreedingHost host;
        private final BreedingPlan plan;
        /**
         * Starts false and nothing resets it, so once any listener calls cancel the flag stays set
         * for the rest of the post.
         */
        private boolean cancelled;

        public PreBreed(BreedingHost host, BreedingPlan plan) {
            this.host = Objects.requireNonNull(host, "host");
            this.plan = Objects.requireNonNull(plan, "plan");
        }

        public BreedingHost host() { return host; }
        public BreedingPlan plan() { return plan; }
        public boolean isCancelled() { return cancelled; }
        public void cancel() { cancelled = true; }
    }

    /** Carries the egg draft; listeners may replace it. */
    public static final class EggCreated {
        private final BreedingHost host;
        /**
         * Mutable so that a later listener sees the draft an earlier listener put in; after post,
         * draft() holds the last replacement.
         */
        private EggDraft draft;

        public EggCreated(BreedingHost host, EggDraft draft) {
            this.host = Objects.requireNonNull(host, "host");
            this.draft = Objects.requireNonNull(draft, "draft");
        }

        public BreedingHost host() { return host; }
        public EggDraft draft() { return draft; }
        public void setDraft(EggDraft replacement) { draft = Objects.requireNonNull(replacement); }
    }

    public record EggHatched(class_3222 player, Pokemon pokemon) {
        public EggHatched {
            Objects.requireNonNull(player, "player");
            Objects.requireNonNull(pokemon, "pokemon");
        }
    }

    public static final Event<PreBreed> PRE_BREED = new Event<>();
    public static final Event<EggCreated> EGG_CREATED = new Event<>();
    public static final Event<EggHatched> EGG_HATCHED = new Event<>();

    public static final class Event<T> {
        /**
         * The copy-on-write list lets a listener unregister, or register another, while post is
         * looping; the running loop keeps its snapshot, so the change takes effect from the next
         * post.
         */
        private final List<Consumer<T>> listeners = new CopyOnWriteArrayList<>();

        public Runnable register(Consumer<T> listener) {
            // Wrapping the listener in a fresh method reference gives each registration its own
            // identity, so registering one consumer twice adds two entries and each returned
            // Runnable removes only its own entry.
            Consumer<T> registered = Objects.requireNonNull(listener, "listener")::accept;
            listeners.add(registered);
            return () -> listeners.remove(registered);
        }

        public T post(T event) {
            Objects.requireNonNull(event, "event");
            // A listener that throws ends the loop and the exception reaches the caller, so the
            // remaining listeners do not run.
            for (Consumer<T> listener : listeners) listener.accept(event);
            return event;
        }
    }
}
