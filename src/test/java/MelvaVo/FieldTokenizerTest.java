package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * A study record line is split on '|' and each field has its escape sequences decoded.
 */
class FieldTokenizerTest {

    @Test
    void splitsOnDelimiterAndDecodesEscapedDelimiters() {
        FieldTokenizer tokenizer = new FieldTokenizer("DOE\\S\\JOHN|A\\F\\B|C\\E\\D", "|");
        assertEquals("DOE^JOHN", tokenizer.nextToken());
        assertEquals("A|B", tokenizer.nextToken());
        assertEquals("C\\D", tokenizer.nextToken());
        assertFalse(tokenizer.hasMoreTokens());
    }
}
