package net.galvalor.brecher_breeding.compat;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.class_3222;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.platform.Services;

/// Asks PlayerSync's readiness API whether a player's data may be touched yet.
///
/// The API is resolved reflectively so PlayerSync stays an optional dependency. Without PlayerSync every player is
/// ready; with a PlayerSync that lacks the API no player is.
public final class PlayerSyncGate {
  public static final String MOD_ID = "playersync";

  static final String API_CLASS = "vip.fubuki.playersync.api.PlayerSyncReadiness";

  /**
   * Appears only in the error message below; the loaded PlayerSync version is never compared
   * against it.
   */
  static final String REQUIRED_VERSION = "2.2.0";

  private PlayerSyncGate() {
  }

  /// Whether breeding may work on [player]'s eggs and Pokémon right now.
  public static boolean ready(class_3222 player) {
    // Reads the volatile field once per call, so a check installed by resolve() or setReadiness
    // applies to the next call.
    return readiness.test(player);
  }

  /// The current readiness check; until [#resolve()] runs, every player is ready.
  private static volatile Predicate<class_3222> readiness = resolve(false, null, null);

  /// Resolves the readiness check from whether `playersync` is loaded and the API it provides.
  public static void resolve() {
    readiness = resolve(Services.platform().isModLoaded(MOD_ID), PlayerSyncGate::lookup, Constants.LOG::error);
  }

  /// Installs [check] and returns the check it replaced.
  public static Predicate<class_3222> setReadiness(Predicate<class_3222> check) {
    // The read and the write are separate steps; passing the returned check back to setReadiness
    // restores the earlier behaviour.
    var previous = readiness;
    readiness = check;
    return previous;
  }

  /// Builds the readiness check from PlayerSync's presence, the API lookup and an error sink.
  static <P> Predicate<P> resolve(boolean playerSyncLoaded, Callable<MethodHandle> lookup, BiConsumer<String, Throwable> error) {
    if (!playerSyncLoaded) {
      return player -> true;
    }
    // A missing or mismatched API cannot satisfy the contract, so it answers no to everyone.
    MethodHandle isAuthoritative;
    try {
      // Catching Throwable also covers linkage errors from loading the API class, so any lookup
      // failure gives the always-no check.
      isAuthoritative = lookup.call();
    } catch (Throwable e) {
      error.accept("PlayerSync is installed but has no " + API_CLASS + ".isAuthoritative(ServerPlayer). Brecher Breeding"
        + " will not convert, incubate or hatch any player's eggs, or change their Pok\u00e9mon, until PlayerSync "
        + REQUIRED_VERSION + " or newer with that API is installed.", e);
      return player -> false;
    }
    // A throwing check answers no; the failure is logged only once.
    var failureLogged = new AtomicBoolean();
    return player -> {
      // A null player is never passed to the handle and is never ready.
      if (player == null) {
        return false;
      }
      try {
        // The argument is adapted to the handle's (ServerPlayer)boolean type at call time; a wrong
        // type throws here and is caught below.
        return (boolean) isAuthoritative.invoke(player);
      } catch (Throwable e) {
        // Each resolved check has its own flag, so each resolve() can log one failure even when
        // several threads fail at once.
        if (failureLogged.compareAndSet(false, true)) {
          error.accept("PlayerSync's readiness check failed; treating players as not ready", e);
        }
        return false;
      }
    };
  }

  private static MethodHandle lookup() throws ReflectiveOperationException {
    // Loaded without initializing it; PlayerSync's static setup is not run by this lookup.
    var api = Class.forName(API_CLASS, false, PlayerSyncGate.class.getClassLoader());
    // publicLookup needs a public class and method with exactly this signature; anything else
    // throws and disables every player.
    return MethodHandles.publicLookup().findStatic(api, "isAuthoritative",
      MethodType.methodType(boolean.class, class_3222.class));
  }
}
