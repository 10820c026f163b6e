/*
 * Registers seven Create attribute types into Create's registry through a DeferredRegister
 * attached to the mod event bus. The four singleton types each wrap a yes/no EggTraits test that
 * ignores the level. Each of the three ValueType instances pairs an EggTraits reader returning an
 * optional string with a function that names a value for display. Each also holds codecs that
 * store only the value string and bind it back to that same type instance. A ValueType lists at
 * most one EggValueAttribute per stack, and that attribute matches stacks whose reader returns the
 * same string.
 */
package net.galvalor.brecher_breeding.compat.create;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.api.registry.CreateRegistries;
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute;
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttributeType;
import com.simibubi.create.content.logistics.item.filter.attribute.SingletonItemAttribute;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.class_2561;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.galvalor.brecher_breeding.egg.EggTraits;
import net.galvalor.brecher_breeding.item.PokemonEggItem;

/// One [ItemAttribute] type per trait an egg reports about itself: yes/no traits as singletons, and species, nature
/// and ability as value attributes.
final class CreateEggAttributes {
  /**
   * Shared by singleton and value attributes. Value attributes carry their value as a translation
   * parameter rather than in the key.
   */
  static final String KEY_PREFIX = "brecher_breeding.egg_attribute.";

  /**
   * These strings are the registry paths. Their order sets the registration order, and register
   * checks its map against this list.
   */
  static final List<String> NAMES = List.of(
    "egg_contents_shown", "egg_shiny", "egg_perfect_ivs", "egg_ready_to_hatch",
    "egg_species", "egg_nature", "egg_ability");

  static final String WORDING_PREFIX = "create.item_attributes.";

  private CreateEggAttributes() {
  }

  static void register(IEventBus modBus) {
    // Insertion order is kept, so entries register in NAMES order.
    Map<String, ItemAttributeType> types = new LinkedHashMap<>();
    types.put(NAMES.get(0), singleton("contents_shown", EggTraits::contentsShown));
    types.put(NAMES.get(1), singleton("shiny", EggTraits::shiny));
    types.put(NAMES.get(2), singleton("perfect_ivs", EggTraits::perfectIvs));
    types.put(NAMES.get(3), singleton("ready_to_hatch", EggTraits::readyToHatch));
    types.put(NAMES.get(4), new ValueType("species", EggTraits::species,
            id -> class_2561.method_43471("cobblemon.species." + id + ".name")));
    types.put(NAMES.get(5), new ValueType("nature", EggTraits::nature,
            id -> PokemonEggItem.cobblemonName("nature", id)));
    types.put(NAMES.get(6), new ValueType("ability", EggTraits::ability,
            id -> PokemonEggItem.cobblemonName("ability", id)));

    // Compares as sets, so a missing, extra or misspelled name is caught but a different order is
    // not.
    if (!types.keySet().equals(new LinkedHashSet<>(NAMES))) {
      // A mismatch is a programming error, so it fails loudly.
      throw new IllegalStateException("attribute names out of sync: " + types.keySet());
    }

    var register = DeferredRegister.create(CreateRegistries.ITEM_ATTRIBUTE_TYPE, "brecher_breeding");
    // Each supplier returns the one instance built above, so the codecs inside ValueType point at
    // the registered object.
    types.forEach((name, type) -> register.register(name, () -> type));
    register.register(modBus);
  }

  private static ItemAttributeType singleton(String key, Predicate<class_1799> test) {
    return new SingletonItemAttribute.Type(type -> new SingletonItemAttribute(type,
      (stack, level) -> test.test(stack), KEY_PREFIX + key));
  }

  /// An attribute matching eggs whose trait, as read by its type, equals [value].
  ///
  /// @param value the trait value to match; blank matches nothing
  record EggValueAttribute(ValueType type, String value) implements ItemAttribute {
    @Override
    public boolean appliesTo(class_1799 stack, class_1937 level) {
      // A blank value short-circuits to false. Otherwise value "eevee" matches a stack whose
      // reader yields "eevee", but not one yielding "vulpix" or nothing.
      return !value.isBlank() && type.reader.apply(stack).filter(value::equals).isPresent();
    }

    @Override
    public ItemAttributeType getType() {
      return type;
    }

    @Override
    public String getTranslationKey() {
      // All attributes of one type share this key; the value reaches the wording only through
      // getTranslationParameters.
      return KEY_PREFIX + type.key;
    }

    public Object[] getTranslationParameters() {
      // For species, "eevee" becomes the translatable cobblemon.species.eevee.name.
      return new Object[]{type.name.apply(value)};
    }
  }

  static final class ValueType implements ItemAttributeType {
    private final String key;
    private final java.util.function.Function<class_1799, Optional<String>> reader;
    private final java.util.function.Function<String, class_2561> name;
    private final MapCodec<EggValueAttribute> codec;
    private final class_9139<ByteBuf, EggValueAttribute> streamCodec;

    ValueType(String key, java.util.function.Function<class_1799, Optional<String>> reader,
        java.util.function.Function<String, class_2561> name) {
      this.key = key;
      this.reader = reader;
      this.name = name;
      // Decoding binds the value to this instance. ValueType keeps Object's identity equals, so a
      // reloaded record equals the original only because its type is this same object.
      this.codec = Codec.STRING.fieldOf("value").xmap(value -> new EggValueAttribute(this, value), EggValueAttribute::value);
      // Same binding as the map codec, writing only the value string through
      // class_9135.field_48554.
      this.streamCodec = class_9135.field_48554.method_56432(value -> new EggValueAttribute(this, value), EggValueAttribute::value);
    }

    @Override
    public ItemAttribute createAttribute() {
      // The blank prototype, which appliesTo never matches.
      return new EggValueAttribute(this, "");
    }

    public List<ItemAttribute> getAllAttributes(class_1799 stack, class_1937 level) {
      // A blank or absent reading gives an empty list, so no attribute is offered for that trait.
      return reader.apply(stack).filter(value -> !value.isBlank())
        .map(value -> List.<ItemAttribute>of(new EggValueAttribute(this, value)))
        .orElse(List.of());
    }

    public MapCodec<? extends ItemAttribute> codec() {
      return codec;
    }

    public class_9139<ByteBuf, ? extends ItemAttribute> streamCodec() {
      return streamCodec;
    }
  }
}
