// Stand-in for Minecraft's PlainTextContent (intermediary class_8828): literal text content.
package net.minecraft;

public interface class_8828 extends class_7417 {
    /** EMPTY */
    class_8828 field_46625 = new class_2585("");

    /** of */
    static class_8828 method_54155(String text) {
        return text.isEmpty() ? field_46625 : new class_2585(text);
    }

    /** PlainTextContent.Literal */
    record class_2585(String string) implements class_8828 {
        @Override
        public String resolveString() {
            return string;
        }

        @Override
        public String toString() {
            return "literal{" + string + "}";
        }
    }
}
