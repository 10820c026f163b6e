package net.galvalor.brecher_breeding.compat.create;

import net.neoforged.bus.api.IEventBus;
import net.galvalor.brecher_breeding.Constants;

/// Optional Create integration: attribute types for eggs, so Create
/// [Attribute Filters][com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute] can filter eggs by
/// what they contain.
public final class CreateCompat {
  public static final String MOD_ID = "create";

  private CreateCompat() {
  }

  /**
   * Any failure is logged as a warning with only the exception's toString, with no stack trace,
   * and breeding keeps working.
   */
  public static void tryRegister(IEventBus modBus) {
    try {
      // The references to Create live in CreateEggAttributes, so an incompatible Create fails here.
      CreateEggAttributes.register(modBus);
    } catch (LinkageError | RuntimeException incompatible) {
      // An incompatible Create costs only this feature, not the mod.
      Constants.LOG.warn("Create Attribute Filter support for eggs is unavailable: {}", incompatible.toString());
    }
  }
}
