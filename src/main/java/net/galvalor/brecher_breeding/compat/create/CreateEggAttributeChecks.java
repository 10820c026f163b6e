/*
 * Runs game-test checks on the Create egg attribute types. First it confirms each name in
 * CreateEggAttributes.NAMES is registered under this mod's id. It then builds three eggs and
 * compares the attributes this mod lists for them: a shown shiny Eevee with perfect IVs, the same
 * Eevee under the default config (which the checks expect to seal it), and a shown Vulpix. Each
 * listed attribute is tested for matching, secrecy, NBT and stream round trips and wording. Every
 * mismatch is passed with a message to helper.method_35995, and helper.method_36036 is reached
 * after all checks.
 */
package net.galvalor.brecher_breeding.compat.create;

import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute;
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttributeType;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2378;
import net.minecraft.class_4516;
import net.minecraft.class_2477;
import net.minecraft.class_9129;
import net.minecraft.class_2960;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.egg.EggPresentation;
import net.galvalor.brecher_breeding.egg.IvSpread;
import net.galvalor.brecher_breeding.gametest.TestRuntimes;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;

/// Game-test checks for the Create egg attributes: registration, matching, secrecy, serialization round trips and
/// wording.
public final class CreateEggAttributeChecks {
  private CreateEggAttributeChecks() {
  }

  public static void run(class_4516 helper) {
    class_2378<ItemAttributeType> types = CreateBuiltInRegistries.ITEM_ATTRIBUTE_TYPE;
    for (var name : CreateEggAttributes.NAMES) {
      if (!types.method_10250(Constants.id(name))) {
        helper.method_35995("attribute type not registered: " + name);
      }
    }

    var runtime = TestRuntimes.shared(helper);
    // Only egg_secrecy_enabled differs from the defaults, so the shown and sealed eggs come from
    // the same payload and differ only in secrecy.
    var open = BreedingConfig.defaults().with("egg_secrecy_enabled", false);
    // A shiny Eevee with perfect IVs, a nature and an ability, so every attribute has something to match.
    var perfectShinyTimid = new EggPayload(1, Optional.of("eevee"), Optional.empty(),
      new IvSpread(31, 31, 31, 31, 31, 31), Optional.of("cobblemon:timid"), Optional.of("runaway"), List.of(),
      Optional.empty(), Optional.of(true), Optional.empty(), List.of(), false, Optional.empty());
    var shown = egg(runtime, perfectShinyTimid, "eevee", open);
    var sealed = egg(runtime, perfectShinyTimid, "eevee", BreedingConfig.defaults());
    // A second species, used only to prove the species attribute does not match an egg of another
    // species.
    var vulpix = egg(runtime, EggPayload.legacy("vulpix", false), "vulpix", open);

    var listed = ours(shown, helper);
    // The comparison is against an ordered list, so the order of the attributes matters too.
    // ready_to_hatch is registered but must not appear for this egg.
    if (!keys(listed).equals(List.of("contents_shown", "shiny", "perfect_ivs", "species", "nature", "ability"))) {
      helper.method_35995("listed for a shown egg: " + keys(listed));
    }
    // A sealed egg offers only its species.
    if (!keys(ours(sealed, helper)).equals(List.of("species"))) {
      helper.method_35995("a sealed egg may offer only its species: " + keys(ours(sealed, helper)));
    }

    for (var attribute : listed) {
      if (!attribute.appliesTo(shown, helper.method_35943())) {
        helper.method_35995(attribute + " does not apply to its own egg");
      }
      if (attribute.appliesTo(new class_1799(class_1802.field_8477), helper.method_35943())) {
        helper.method_35995(attribute + " applies to a diamond");
      }
      // Only the species attribute may match a sealed egg, and it must not match another species.
      var onSealed = attribute.appliesTo(sealed, helper.method_35943());
      // onSealed must be true exactly when the key is species. For example, shiny matching the
      // sealed egg fails, and species not matching it also fails.
      if (onSealed != key(attribute).equals("species")) {
        helper.method_35995(attribute + " on a sealed egg: " + onSealed);
      }
      if (key(attribute).equals("species") && attribute.appliesTo(vulpix, helper.method_35943())) {
        helper.method_35995("the Eevee attribute matches a Vulpix egg");
      }

      // Saves and reloads with the same registry access, then compares the result with equals
      // against the original attribute.
      var tag = ItemAttribute.saveStatic(attribute, helper.method_35943().method_30349());
      var loaded = ItemAttribute.loadStatic(tag, helper.method_35943().method_30349());
      if (!attribute.equals(loaded)) {
        helper.method_35995("NBT round trip changed " + attribute + " to " + loaded);
      }
      // A fresh buffer is written and then read back from the start, so decoding sees exactly the
      // bytes encode produced.
      var stream = new class_9129(Unpooled.buffer(), helper.method_35943().method_30349());
      ItemAttribute.STREAM_CODEC.encode(stream, attribute);
      ItemAttribute decoded = ItemAttribute.STREAM_CODEC.decode(stream);
      if (!attribute.equals(decoded)) {
        helper.method_35995("stream round trip changed " + attribute + " to " + decoded);
      }

      // For example, the shiny attribute needs
      // create.item_attributes.brecher_breeding.egg_attribute.shiny and the same key ending in
      // .inverted; method_4678 must accept both.
      var wording = CreateEggAttributes.WORDING_PREFIX + attribute.getTranslationKey();
      if (!class_2477.method_10517().method_4678(wording) || !class_2477.method_10517().method_4678(wording + ".inverted")) {
        helper.method_35995("no wording for " + wording);
      }
    }

    // The blank prototype Create creates must match nothing.
    var species = types.method_10223(Constants.id("egg_species"));
    // createAttribute on a ValueType yields a blank value, which appliesTo rejects before reading
    // the stack.
    if (species.createAttribute().appliesTo(shown, helper.method_35943())) {
      helper.method_35995("the blank prototype matched");
    }

    helper.method_36036();
  }

  /**
   * Builds an egg whose presentation carries only the species, with a plain pattern, fixed
   * 1200/1200 arguments and a fresh random UUID.
   */
  private static class_1799 egg(BreedingRuntime runtime, EggPayload payload, String species, BreedingConfig.Snapshot config) {
    var presentation = new EggPresentation(Optional.of(species), Optional.empty(), Optional.empty(), Optional.empty(),
      EggPresentation.EggPattern.PLAIN);
    return EggFactory.create(payload, presentation, 1200, 1200, UUID.randomUUID(), runtime, config);
  }

  /// Only the attributes this mod registers.
  private static List<ItemAttribute> ours(class_1799 stack, class_4516 helper) {
    return ItemAttribute.getAllAttributes(stack, helper.method_35943()).stream()
      .filter(attribute -> {
        // Keeps an attribute only when its type has a registry id in the brecher_breeding
        // namespace. A type with no id gives null and is dropped.
        class_2960 id = CreateBuiltInRegistries.ITEM_ATTRIBUTE_TYPE.method_10221(attribute.getType());
        return id != null && id.method_12836().equals("brecher_breeding");
      })
      .toList();
  }

  private static String key(ItemAttribute attribute) {
    // Strips KEY_PREFIX. For example, brecher_breeding.egg_attribute.species becomes species.
    // Every key passed in must start with that prefix.
    return attribute.getTranslationKey().substring(CreateEggAttributes.KEY_PREFIX.length());
  }

  private static List<String> keys(List<ItemAttribute> attributes) {
    return attributes.stream().map(CreateEggAttributeChecks::key).toList();
  }
}
