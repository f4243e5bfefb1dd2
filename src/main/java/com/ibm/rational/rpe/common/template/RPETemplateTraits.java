/*
 * Defines a flat set of string constants, mostly lower-case words and phrases, with no methods,
 * state or required call order, so all it offers is values read through the class name. Every
 * field is a public static final String set from a literal, which makes each a compile-time
 * constant whose text the compiler copies into every class that reads it; a changed value only
 * reaches those classes once they are recompiled. Several constants hold identical text, so a text
 * cannot always be mapped back to a single constant.
 */
package com.ibm.rational.rpe.common.template;

/**
 * Declared final, so it cannot be extended; with no instance fields or methods, everything it
 * offers is reached statically, as RPETemplateTraits.FONT or through a static import of a member.
 */
public final class RPETemplateTraits 
{
	/**
	 * Fields here mix the modifier orders public final static and public static final, which Java
	 * treats as identical, so the order carries no meaning and either form may be used when adding
	 * a constant.
	 */
	public final static String ELEMENT = "element";	
	public static final String HANDLE = "handle";
	/**
	 * DATA_SOURCE and SOURCE further down both hold "source"; constant strings are interned, so
	 * the two fields refer to one String object and compare equal with both == and equals, and a
	 * string switch cannot list both as separate case labels because duplicate labels do not
	 * compile.
	 */
	public static final String DATA_SOURCE = "source";
	/**
	 * Unlike most values here this one has capitals and a space; String.equals is case-sensitive,
	 * so "query separator" in lower case would not match it.
	 */
	public static final String PROPERTY_QUERY_SEPARATOR = "Query Separator";
	public static final String FOOTER = "footer";
	public static final String HEADER = "header";
	public static final String BODY = "body";
	/**
	 * MASTER_PAGES holds "masterPages" while MASTERPAGES below holds "masterpages"; they differ
	 * only in letter case, so equals keeps them apart, but equalsIgnoreCase, or lower-casing input
	 * before a lookup, would merge them.
	 */
	public static final String MASTER_PAGES = "masterPages";
	public static final String OPERATOR = "operator";
	public static final String LAYOUT = "layout";
	public static final String DEFINITION = "definition";
	public static final String VARIABLE = "variable";
	public static final String SOURCE = "source";
	public static final String EXPRESSION = "expression";
	/**
	 * Plural keys such as VARIABLES, SOURCES and SCHEMAS sit beside singular ones that are one
	 * letter shorter, so a prefix test such as startsWith(VARIABLE) is also true for VARIABLES;
	 * only equals separates the pair.
	 */
	public static final String VARIABLES = "variables";
	public static final String SOURCES = "sources";
	public final static String SCHEMAS = "schemas";
	public final static String SCHEMA = "schema";
	public final static String MASTERPAGES = "masterpages";
	public final static String MASTERPAGE = "masterpage";
	public final static String STYLES = "styles";
	/**
	 * STYLED_TEXT ("styled") is distinct from STYLE ("style") and STYLES ("styles"), yet all of
	 * these begin with "style", so a startsWith(STYLE) check matches STYLED_TEXT, STYLES and the
	 * STYLE_ keys further down as well.
	 */
	public final static String STYLED_TEXT = "styled";	
	public final static String IMAGE_TAG = "image";	
	/**
	 * INCLUDE_FILE_TAG ("include") differs from INCLUDE_FILE ("include_file") and
	 * FIELD_INCLUDE_TEXT ("INCLUDETEXT") further down; these are three separate texts that only
	 * equals on the exact literal tells apart.
	 */
	public static final String INCLUDE_FILE_TAG = "include";
	/**
	 * DATA_SOURCE_CONFIGURATION holds "data source configuration" while INHERITED_DATA_SOURCE
	 * below holds "inherited data configuration", so the field names are no guide to the text;
	 * compare by the values.
	 */
	public final static String DATA_SOURCE_CONFIGURATION = "data source configuration";	
	public final static String CONTENT =  "content";
	public final static String CONDITION =  "condition";	
	public final static String DATA =  "data";
	public final static String DATASET = "dataset";
	public final static String METADATA =  "metadata";	
	public final static String TEMPLATE = "template";
	public final static String DESCRIPTION =  "description";	
	/**
	 * ELEMENT_ASSIGNMENTS ("assignments") and VARIABLE_ASSIGNMENT ("assignment") follow the same
	 * plural and singular pattern as VARIABLES and VARIABLE, with the singular text a prefix of
	 * the plural.
	 */
	public final static String ELEMENT_ASSIGNMENTS =  "assignments";
	public final static String VARIABLE_ASSIGNMENT = "assignment";
	/**
	 * The DATA_LINK_ values are single words; DATA_LINK_SORT and DATA_LINK_SORT_CLAUSE hold the
	 * same text as SORT and CLAUSE declared much later, so either name may be used and each pair
	 * compares equal under == as well as equals.
	 */
	public final static String DATA_LINK_QUERY = "query";
	public final static String DATA_LINK_SORT = "sort";
	public final static String DATA_LINK_SORT_CLAUSE = "clause";
	public final static String DATA_LINK_FILTER = "filter";
	public final static String DATA_LINK_LIMIT = "limit";
	/**
	 * DESCENDING ("descending") and DESC ("desc") are different texts, and no constant holds
	 * "ascending" beside ASC ("asc"), so a direction check against one form does not accept the
	 * other.
	 */
	public final static String DESCENDING = "descending";	
	public static final String EXPRESSION_CONTEXT = "context";
	/**
	 * Paragraph colour keys come as a background, foreground and foreground-density triple; the
	 * same triple appears again for cells as CELL_BACKGROUND_COLOR, CELL_FOREGROUND_COLOR and
	 * CELL_FOREGROUND_DENSITY, each differing only in the first word.
	 */
	public static final String PARAGRAPH_BACKGROUND_COLOR ="paragraph background color";
	public static final String PARAGRAPH_FOREGROUND_COLOR ="paragraph foreground color";
	public static final String PARAGRAPH_FOREGROUND_DENSITY ="paragraph foreground density";
	/**
	 * FORCE_MASTERPAGE_CHANGE holds "force page change", without the word masterpage, so a search
	 * of the literals for that word will not find this key.
	 */
	public static final String FORCE_MASTERPAGE_CHANGE ="force page change";
	public static final String HEADING_LEVEL_OFFSET ="heading level offset";
	public static final String DYNAMIC_CONFIGURATION ="dynamic configuration";
	public static final String TARGET_DATA_SOURCE ="target data source";
	public static final String INHERITED_DATA_SOURCE ="inherited data configuration";
	public static final String MOVE_WITH_TEXT ="move with text";
	public static final String ALLOW_OVERLAP ="allow overlap";
	/**
	 * Option words follow; many are common single words such as "left", "top" or "none", and later
	 * compound keys like "top left" or "left indent" contain them, so a contains test against
	 * these short values also matches those longer keys.
	 */
	public static final String ALIGNMENT = "alignment";
	public static final String LEFT = "left";
	public static final String CENTER ="center";
	public static final String RIGHT ="right";
	public static final String SIZE = "size";
	public static final String INDENT = "indent";
	public static final String WRAPPING = "wrapping";
	/**
	 * NONE ("none") and NIL ("nil") are separate texts, so an equals test for one never accepts
	 * the other.
	 */
	public static final String NONE ="none";
	public static final String AROUND ="around";
	public static final String WIDTH ="width";
	public static final String HEIGHT ="height";
	public static final String INSIDE ="inside";
	public static final String OUTSIDE ="outside";
	public static final String POSITIONING = "positioning";
	/**
	 * POSITON here and POSITION further down both hold "position", so they are one interned String
	 * and interchangeable in comparisons, and only one of them can label a case in any given
	 * string switch.
	 */
	public static final String POSITON ="position";
	public static final String COLUMN ="column";
	public static final String MARGIN ="margin";
	public static final String PAGE ="page";
	public static final String HORIZONTAL = "horizontal";
	public static final String VERTICAL = "vertical";
	public static final String TOP ="top";
	public static final String BOTTOM ="bottom";
	public static final String PARAGRAPH ="paragraph";
	/**
	 * This key contains spaces, as do most multi-word values here; splitting input on whitespace
	 * would break it into tokens that no longer equal the constant.
	 */
	public static final String DISTANCE_FROM_SURROUNDING_TEXT = "distance from surrounding text";	
	public static final String OPTIONS = "options";
	public static final String BORDER = "border";
	public static final String BOX = "box";
	/**
	 * ALL ("all") is the first word of the later ALL_BORDERS_, ALL_CELL_BORDERS_,
	 * ALL_PAGE_BORDERS_ and padding keys, as well as ALL_CAPS and ALL_SECTION_PAGES, so a
	 * startsWith(ALL) test matches all of them.
	 */
	public static final String ALL = "all";
	public static final String GRID = "grid";
	public static final String CUSTOM = "custom";
	public static final String STYLE = "style";
	public static final String COLOR = "color";
	public static final String SHADING = "shading";
	public static final String PATTERNS = "patterns";
	/**
	 * TABLE_AUTO_FIT spells the word as "auto fit" with a space, while the two option values below
	 * write "autofit" as one word, so the key and its values share no common substring for that
	 * word.
	 */
	public static final String TABLE_AUTO_FIT = "table auto fit";
	public static final String AUTO_FIT_TO_CONTENTS = "autofit to contents";
	public static final String AUTO_FIT_TO_WINDOW = "autofit to window";
	/**
	 * Marked deprecated, so code that reads FIXED_COLUMN_WIDTH gets a compiler deprecation
	 * warning; its text "fixed column width" still compiles into callers and differs from
	 * FIXED_CELL_WIDTH_IN_COLUMN a few lines down.
	 */
	@Deprecated
	public static final String FIXED_COLUMN_WIDTH = "fixed column width";
	/**
	 * DEFAULT_CELL_MARGINS and DEFAULT_CELL_SPACING hold the same phrases as CELL_MARGINS and
	 * CELL_SPACING further down with "default " in front, so they compare unequal to those shorter
	 * keys.
	 */
	public static final String DEFAULT_CELL_MARGINS = "default cell margins";
	public static final String DEFAULT_CELL_SPACING = "default cell spacing";
	public static final String ALLOW_SPACING_BETWEEN_CELLS = "allow spacing between cells";
	public static final String RESIZE_TO_FIT_CONTENTS = "resize to fit contents";
	public static final String FIXED_CELL_WIDTH_IN_COLUMN = "fixed cell width in column";
	/**
	 * NO holds the two letters "no"; "none" and "normal" begin with the same two letters, so
	 * startsWith(NO) would accept them too and only equals picks out NO itself.
	 */
	public static final String NO = "no";
	public static final String INSIDE_HORIZONTAL = "inside horizontal";
	public static final String INSIDE_VERTICAL = "inside vertical";
	/**
	 * DIAGONAL_UP ("diagonal up") and DIAGONAL_DOWN are suffixes of DARK_DIAGONAL_UP and
	 * DARK_DIAGONAL_DOWN further down, so an endsWith test matches both the plain and the dark
	 * form.
	 */
	public static final String DIAGONAL_UP = "diagonal up";
	public static final String DIAGONAL_DOWN = "diagonal down";
	/**
	 * The values from here to ENGRAVE_3_D are plain words or phrases in which variants extend a
	 * base phrase, as "dash" becomes "dash long" and then "dash long heavy", so prefix tests on a
	 * base word match its variants.
	 */
	public static final String WORDS = "words";
	/**
	 * DOUBLE ("double") is contained in DOUBLE_WAVE ("double wave") and WAVY_DOUBLE ("wavy
	 * double"), so any substring check for it also matches those two.
	 */
	public static final String DOUBLE = "double";
	public static final String DOTTED = "dotted";
	public static final String THICK ="thick";
	public static final String DASH ="dash";
	public static final String DASH_LONG = "dash long";
	public static final String WAVY ="wavy";
	public static final String DOTTED_HEAVY ="dotted heavy";
	public static final String DASH_HEAVY ="dash heavy";
	public static final String DASH_LONG_HEAVY ="dash long heavy";
	public static final String DOT_DASH_HEAVY ="dot dash heavy";
	public static final String DOT_DOT_DASH_HEAVY ="dot dot dash heavy";
	public static final String WAVY_HEAVY ="wavy heavy";
	public static final String WAVY_DOUBLE ="wavy double";
	/**
	 * DASHED ("dashed") starts with DASH ("dash"), so startsWith(DASH) is true for both, and also
	 * for the other "dash ..." phrases around it.
	 */
	public static final String DASHED ="dashed";
	public static final String SOLID ="solid";
	public static final String DOT_DASH ="dot dash";
	public static final String NIL ="nil";
	public static final String SINGLE ="single";
	public static final String DOT_DOT_DASH ="dot dot dash";
	public static final String TRIPLE ="triple";
	public static final String WAVE ="wave";
	public static final String OUTSET ="outset";
	public static final String INSET ="inset";
	public static final String HAIRLINE ="hairline";
	public static final String DOT ="dot";
	public static final String DASH_LARGE_GAP ="dash large gap";
	public static final String THIN_THICK_SMALL_GAP ="thin thick small gap";
	public static final String THICK_THIN_SMALL_GAP ="thick thin small gap";
	public static final String THIN_THICK_THIN_SMALL_GAP ="thin thick thin small gap";
	public static final String THIN_THICK_MEDIUM_GAP ="thin thick medium gap";
	public static final String THICK_THIN_MEDIUM_GAP ="thick thin medium gap";
	public static final String THIN_THICK_THIN_MEDIUM_GAP ="thin thick thin medium gap";
	public static final String THIN_THICK_LARGE_GAP ="thin thick large gap";
	public static final String THICK_THIN_LARGE_GAP ="thick thin large gap";
	public static final String THIN_THICK_THIN_LARGE_GAP ="thin thick thin large gap";
	public static final String DOUBLE_WAVE ="double wave";
	public static final String DASH_SMALL_GAP ="dash small gap";
	public static final String DASH_DOT_STROKER ="dash dot stroker";
	/**
	 * EMBOSS_3_D and ENGRAVE_3_D hold "emboss 3d" and "engrave 3d", which start with the text of
	 * EMBOSS and ENGRAVE declared later, so a startsWith test cannot separate these from the plain
	 * words.
	 */
	public static final String EMBOSS_3_D ="emboss 3d";
	public static final String ENGRAVE_3_D ="engrave 3d";
	/**
	 * ROW_HEIGHT ("row height") is a prefix of ROW_HEIGHT_SPECIFIER ("row height specifier"), so a
	 * prefix lookup of keys has to try the longer one first or it resolves to the shorter.
	 */
	public static final String ROW_HEIGHT = "row height";
	public static final String ROW_HEIGHT_SPECIFIER= "row height specifier";
	public static final String AT_LEAST= "at least";
	public static final String EXACTLY= "exactly";
	public static final String ROW_BREAK_ACROSS_PAGES = "row break across pages";
	/**
	 * This key is ten words long and is compared as a single literal, so any change in spacing or
	 * wording in input makes it fail to match.
	 */
	public static final String REPEAT_AS_HEADER_ROW_AT_THE_TOP_OF_EACH_PAGE = "repeat as header row at the top of each page";
	public static final String MEASURE_IN = "measure in";
	/**
	 * PERCENT is the single character "%", unlike the word INCHES beside it: concatenating "50"
	 * with PERCENT gives "50%", while with INCHES it gives "50inches" with no space.
	 */
	public static final String PERCENT= "%";
	public static final String INCHES= "inches";
	public static final String CELL_MARGINS = "cell margins";
	/**
	 * SAME_AS_THE_WHOLE_TABLE and SAME_AS_PREVIOUS near the end share the leading words "same as",
	 * so only a full equals comparison tells them apart.
	 */
	public static final String SAME_AS_THE_WHOLE_TABLE = "same as the whole table";
	public static final String WRAP_TEXT = "wrap text";
	public static final String FIT_TEXT = "fit text";
	/**
	 * FIRST ("first") is a prefix of FIRST_LINE, FIRST_LINE_INDENT, FIRST_SECTION_PAGE and
	 * FIRST_PAGE_PAPER_SOURCE, and PREVIOUS ("previous") is the tail of SAME_AS_PREVIOUS.
	 */
	public static final String FIRST = "first";
	public static final String PREVIOUS = "previous";
	/**
	 * HORIZONTAL_MERGE and VERTICAL_MERGE are the HORIZONTAL and VERTICAL words followed by "
	 * merge", so a startsWith test on those words matches these keys too.
	 */
	public static final String HORIZONTAL_MERGE = "horizontal merge";
	public static final String VERTICAL_MERGE = "vertical merge";
	public static final String CELL_SPACING = "cell spacing";
	public static final String CELL_WIDTH = "cell width";
	public static final String CELL_BACKGROUND_COLOR = "cell background color";
	public static final String CELL_FOREGROUND_COLOR = "cell foreground color";
	public static final String CELL_FOREGROUND_DENSITY ="cell foreground density";
	/**
	 * ROW_SPAN and COL_SPAN hold "row span" and "col span"; the second uses "col" in its text, not
	 * COLUMN's "column", so a test for "column" does not find it.
	 */
	public static final String ROW_SPAN = "row span";
	public static final String COL_SPAN = "col span"; 
	/**
	 * Pattern words follow; each DARK_ value is the text of a plain value with "dark " in front,
	 * for example "cross" and "dark cross", so an endsWith test on a plain word matches its dark
	 * form as well.
	 */
	public static final String CROSS = "cross";
	public static final String DARK_CROSS = "dark cross";
	public static final String DARK_DIAGONAL_CROSS = "dark diagonal cross";
	public static final String DARK_DIAGONAL_DOWN = "dark diagonal down";
	public static final String DARK_DIAGONAL_UP = "dark diagonal up";
	public static final String DARK_HORIZONTAL = "dark horizontal";
	public static final String DARK_VERTICAL = "dark vertical";
	public static final String DIAGONAL_CROSS = "diagonal cross";
	/**
	 * These values mix separators: some use hyphens ("katakana-iroha", "cjk-ideographic") and
	 * others spaces ("upper latin"), so input normalised to a single separator will miss one kind
	 * or the other.
	 */
	public static final String KATAKANA_IROHA = "katakana-iroha";
	public static final String HIRAGANA_IROHA = "hiragana-iroha";
	public static final String KATAKANA = "katakana";
	public static final String HIRAGANA = "hiragana";
	public static final String CJK_IDEOGRAPHIC = "cjk-ideographic";
	public static final String GEORGIAN = "georgian";
	public static final String ARMENIAN = "armenian";
	public static final String HEBREW = "hebrew";
	public static final String UPPER_LATIN = "upper latin";
	public static final String LOWER_LATIN = "lower latin";
	/**
	 * The trailing markers on this line and the next are ordinary line comments; they change
	 * nothing at run time and only tell string-externalisation tooling to leave these literals
	 * alone.
	 */
	public static final String LOWER_GREEK = "lower greek";	//$NON-NLS-1$
	public static final String UPPERCASE_ALPHA = "uppercase alpha"; //$NON-NLS-1$
	public static final String LOWERCASE_ALPHA = "lowercase alpha";
	/**
	 * DECIMAL_LEADING_ZERO ("decimal leading zero") starts with DECIMAL's text and ends with
	 * LEADING_ZERO's text, and DECIMAL_FULL_WIDTH shares the same "decimal" start, so prefix and
	 * suffix tests overlap here.
	 */
	public static final String DECIMAL_LEADING_ZERO = "decimal leading zero";
	public final static String DECIMAL = "decimal";
	/**
	 * UPPERCASE_LETTER and LOWERCASE_LETTER are separate from UPPERCASE_ALPHA, LOWERCASE_ALPHA,
	 * UPPER_LATIN and LOWER_LATIN; all six hold different text, so each needs its own comparison.
	 */
	public final static String UPPERCASE_LETTER = "uppercase letter";
	public final static String LOWERCASE_LETTER = "lowercase letter";
	public final static String ORDINAL = "ordinal";
	public final static String NUMBERED = "numbered";
	public final static String ORDINAL_TEXT = "ordinal text";
	public final static String CHICAGO_MANUAL = "chicago manual";
	/**
	 * KANJI ("kanji") is a prefix of KANJI_DIGIT, KANJI_TRADITIONAL and KANJI_TRADITIONAL_2, and
	 * "kanji traditional" is itself a prefix of "kanji traditional 2", so prefix matching must try
	 * the longest text first.
	 */
	public final static String KANJI = "kanji";
	public final static String KANJI_DIGIT = "kanji digit";
	public final static String AIUEO_HALF_WIDTH = "aiueo half width";
	public final static String IROHA_HALF_WIDTH = "iroha half width";
	public final static String ARABIC_FULL_WIDTH = "arabic full width";
	public final static String ARABIC_HALF_WIDTH = "arabic half width";
	public final static String KANJI_TRADITIONAL = "kanji traditional";
	public final static String KANJI_TRADITIONAL_2 = "kanji traditional 2";
	public final static String NUMBER_IN_CIRCLE = "number in circle";
	public final static String DECIMAL_FULL_WIDTH = "decimal full width";
	/**
	 * AIUEO and IROHA are prefixes of AIUEO_HALF_WIDTH and IROHA_HALF_WIDTH above, which append "
	 * half width" to them.
	 */
	public final static String AIUEO = "aiueo";
	public final static String IROHA = "iroha";
	public final static String LEADING_ZERO = "leading zero";	
	public static final String GANADA = "ganada";
	public static final String CHOSUNG = "chosung";
	public static final String GB_1 = "enclosed full stop";
	/**
	 * GB_3 and the five constants after it, through ZODIAC_3, end with a space inside the quotes,
	 * while GB_1 does not; trimming a value before comparing would stop it matching any of those
	 * six. Note the declaration order GB_1, GB_3, GB_2, GB_4.
	 */
	public static final String GB_3 = "enclosed parenthesis ";
	public static final String GB_2 = "enclosed circle chinese ";
	public static final String GB_4 = "ideograph enclosed circle ";
	public static final String ZODIAC_1 = "ideograph traditional ";
	public static final String ZODIAC_2 = "ideograph zodiac ";
	public static final String ZODIAC_3 = "ideograph zodiac traditional ";
	/**
	 * Compare these values by text, not by the number in the field name; SIMP_CHIN_NUM_4 holds
	 * "chinese", the same text as CHINESE in the language words further down, so the two are one
	 * interned String.
	 */
	public static final String TRAD_CHIN_NUM_1 = "taiwanese counting";
	public static final String TRAD_CHIN_NUM_2 = "ideograph legal traditional";
	public static final String TRAD_CHIN_NUM_3 = "taiwanese counting thousand";
	public static final String TRAD_CHIN_NUM_4 = "taiwanese digital";
	public static final String SIMP_CHIN_NUM_1 = "chinese counting";
	public static final String SIMP_CHIN_NUM_2 = "chinese legal simplified";
	public static final String SIMP_CHIN_NUM_3 = "chinese counting thousand";
	public static final String SIMP_CHIN_NUM_4 = "chinese";
	/**
	 * These four hold "korean ..." or "korea ..." phrases; two spellings are used, and HANJA's
	 * "korea digital2" has no space before the final digit, so exact input must follow each
	 * literal as written.
	 */
	public static final String HANJA_READ = "korean digital";
	public static final String HANJA_READ_DIGIT = "korean counting";
	public static final String HANGUL = "korea legal";
	public static final String HANJA = "korea digital2";
	public static final String ARABIC_1 = "arabic alpha";
	/**
	 * HEBREW_2 holds "hebrew 1" and ARABIC_2 holds "hebrew 2", so both start with HEBREW's text
	 * and a startsWith(HEBREW) test matches all three; lookups must go by these values, not by the
	 * field names.
	 */
	public static final String HEBREW_2 = "hebrew 1";
	public static final String ARABIC_2 = "hebrew 2";
	public static final String HINDI_LETTER_1 = "hindi vowels";
	public static final String HINDI_LETTER_2 = "hindi consonants";
	public static final String HINDI_ARABIC = "hindi numbers";
	/**
	 * HINDI_CARDINAL_TEXT starts with a capital H, unlike its neighbours "hindi vowels" and "hindi
	 * numbers", so a case-sensitive test against "hindi descriptive" fails.
	 */
	public static final String HINDI_CARDINAL_TEXT = "Hindi descriptive";
	public static final String THAI_LETTER = "thai letters";
	public static final String THAI_ARABIC = "thai numbers";
	public static final String THAI_CARDINAL_TEXT = "thai descriptive";
	public static final String VIET_CARDINAL_TEXT = "vietnamese descriptive";
	/**
	 * NUMBER_IN_DASH holds "page number format", which begins with PAGE_NUMBER's text "page
	 * number", as does PAGE_NUMBERING_STYLE, so startsWith(PAGE_NUMBER) is true for all three.
	 */
	public static final String NUMBER_IN_DASH = "page number format";
	public static final String LOWERCASE_RUSSIAN = "lowercase russian";
	public static final String UPPERCASE_RUSSIAN = "uppercase russian";
	/**
	 * FONT ("font") is a prefix of FONT_STYLE and of FONT_SIZE, FONT_COLOR and FONT_FAMILY further
	 * down, and its text is reused exactly by WATERMARK_FONT at the end of the class.
	 */
	public static final String FONT_STYLE = "font style";
	public static final String FONT = "font";
	public static final String BOLD = "bold";
	public static final String ITALIC = "italic";
	public static final String UNDERLINE = "underline";
	public static final String STRIKETHROUGH = "strikethrough";
	public static final String SUBSCRIPT = "subscript";
	public static final String SUPERSCRIPT = "superscript";
	/**
	 * TEXT_BACKGROUND_COLOR and BACKGROUND_COLOR differ only by the leading "text "; an
	 * endsWith(BACKGROUND_COLOR) test matches both and also the paragraph, cell and table
	 * background colour keys.
	 */
	public static final String TEXT_BACKGROUND_COLOR = "text background color";
	public static final String DECORATION = "decoration";
	/**
	 * EQUAL, COMMA, SHARP, DASH_LINE and PERCENT are single characters; none of "=", ",", "#", "-"
	 * or "%" is a regular-expression metacharacter outside brackets, so passing them to
	 * String.split splits on the literal character.
	 */
	public static final String EQUAL = "=";
	public static final String TYPE = "type";
	public static final String FAMILY = "family";
	public static final String BACKGROUND_COLOR = "background color";
	public static final String WORD_SPACING = "word spacing";
	/**
	 * DIRECTION's values "left to right" and "right to left" each contain the LEFT and RIGHT
	 * words, so a contains test for those words cannot tell a direction from an alignment value.
	 */
	public final static String DIRECTION = "direction";
	public final static String LEFT_TO_RIGHT = "left to right";
	public final static String RIGHT_TO_LEFT = "right to left";
	/**
	 * UPPERCASE and LOWERCASE are prefixes of the "uppercase ..." and "lowercase ..." numbering
	 * values such as UPPERCASE_ROMAN and LOWERCASE_RUSSIAN, so only equals picks out the plain
	 * transform words.
	 */
	public final static String TRANSFORM = "transform";
	public final static String UPPERCASE = "uppercase";
	public final static String LOWERCASE = "lowercase";
	public final static String CAPITALIZE = "capitalize";	
	public final static String PAGE_BREAK = "page break";
	/**
	 * TRUE and FALSE hold the same texts Boolean.toString produces; Boolean.parseBoolean(TRUE)
	 * returns true, and Boolean.parseBoolean of any other text, FALSE included, returns false.
	 */
	public static final String SHOW_IF_BLANK = "show if blank";
	public static final String BEFORE = "before";
	public static final String AFTER = "after";
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String NAME ="name";
	public static final String PADDING ="padding";
	public static final String OVERLINE = "overline";
	public static final String WEIGHT = "weight";
	public static final String CHARACTER = "character";
	public static final String LIST = "list";
	public static final String NORMAL = "normal";
	public static final String OBLIQUE = "oblique";
	public static final String PROPERTIES = "properties";
	public static final String BACKGROUND = "background";
	public static final String FORMAT = "format";
	public static final String EFFECTS = "effects";
	public static final String SPACE = "space";
	/**
	 * Holds the same text as POSITON, so the two compare equal with both == and equals.
	 */
	public static final String POSITION = "position";
	public static final String SHADOW = "shadow";
	public static final String OUTLINE = "outline";
	public static final String EMBOSS = "emboss";
	public static final String ENGRAVE = "engrave";
	/**
	 * SMALL_CAPS and ALL_CAPS both end in "caps", and ALL_CAPS also begins with ALL's text, so it
	 * is caught by prefix tests meant for the all-sides border keys.
	 */
	public static final String SMALL_CAPS = "small caps";
	public static final String HIDDEN = "hidden";
	public static final String ALL_CAPS = "all caps";
	public static final String LINE = "line";
	/**
	 * OUTLINE_LEVEL ("outline level") begins with OUTLINE's text, and PARAGRAPH_OUTLINE_LEVEL
	 * further down ends with OUTLINE_LEVEL's text.
	 */
	public static final String OUTLINE_LEVEL = "outline level";
	public static final String TIGHT_WRAP = "tight wrap";
	public static final String FIRST_LINE = "first line";
	public static final String HANGING = "hanging";
	public static final String MIRROR_INDENTS = "mirror indents";
	public static final String NON_MIRROR_INDENTS = "non mirror indents";
	public static final String PAGINATION = "pagination";
	/**
	 * This value contains a slash, so splitting it on "/" would cut it into "widow" and "orphan
	 * control".
	 */
	public static final String WIDOW_ORPHAN_CONTROL = "widow/orphan control";
	/**
	 * The text of KEEP_LINES_TOGHETER is compared exactly as written here, letter for letter, so
	 * input must use this same spelling to match.
	 */
	public static final String KEEP_LINES_TOGHETER = "keep lines togheter";
	public static final String KEEP_WITH_NEXT = "keep with next";
	public static final String EXCEPTIONS = "exceptions";
	public static final String SUPPRESS_LINE_NUMBERS = "suppress line numbers";
	public static final String HYPHENATE = "hyphenate";
	public static final String DISTANCE = "distance";	
	public static final String MARGINS = "margins";
	public static final String LANGUAGE = "language";
	/**
	 * CR holds the two characters carriage return and line feed, so CR.length() is 2; SOFT_CR near
	 * the end is unrelated in content, holding the readable phrase "soft CR".
	 */
	public static final String CR = "\r\n";
	/**
	 * DASH_LINE and SHARP are single punctuation characters and compare unequal to the style words
	 * DASH and DASHED.
	 */
	public static final String DASH_LINE = "-";
	public static final String SHARP = "#";
	public static final String GERMAN = "german";
	public static final String GREEK = "greek";	
	public static final String ENGLISH = "english";
	public static final String FRENCH = "french";
	public static final String SWEEDESH = "sweedesh";
	public static final String CHINESE = "chinese";	
	public static final String HUNGARIAN = "hungarian";
	public static final String SLOVAKIAN = "slovakian";
	public static final String RUSSIAN = "russian";
	public static final String SPANISH = "spanish";
	public static final String ARABIC = "arabic";
	public static final String JAPANESE = "japanese";	
	public static final String CHECK_SPELLING_AND_GRAMMAR = "check spelling and grammar";
	/**
	 * NUMBERING ("numbering") followed by a space prefixes the whole NUMBERING_ family further
	 * down and NUMBERING_RESTART, so startsWith(NUMBERING) matches all of them.
	 */
	public static final String NUMBERING = "numbering";
	public static final String FORMATTING = "formatting";
	/**
	 * NUMBER ("number") is a prefix of NUMBERING, NUMBERED, NUMBERED_HEADINGS and every "numbering
	 * ..." key, so in a chain of prefix tests it has to be tried last.
	 */
	public static final String NUMBER = "number";
	public static final String SHAPE = "shape";
	/**
	 * CIRCLE, DISC, SQUARE and DIAMOND are single words; "circle" also ends NUMBER_IN_CIRCLE and
	 * appears inside the texts of GB_2 and GB_4, so a contains test for it matches those too.
	 */
	public static final String CIRCLE ="circle";
	public static final String DISC = "disc";
	public static final String SQUARE = "square";	
	public static final String DIAMOND = "diamond";
	public static final String KERNING = "kerning";
	/**
	 * The eight phrases below each combine "top", "center" or "bottom" with "left", "center" or
	 * "right"; there is no constant for "center center".
	 */
	public static final String CELL_ALIGNMENT = "cell alignment";
	public final static String TOP_LEFT = "top left";
	public final static String TOP_CENTER = "top center";
	public final static String TOP_RIGHT = "top right";
	public final static String CENTER_LEFT = "center left";
	public final static String CENTER_RIGHT = "center right";
	public final static String BOTTOM_LEFT = "bottom left";
	public final static String BOTTOM_CENTER = "bottom center";
	public final static String BOTTOM_RIGHT = "bottom right";	
	public final static String APPEARANCE = "appearance";	
	public final static String SYMBOL = "symbol";
	public final static String FILL_TYPE = "fill type";
	public final static String LEVEL = "level";
	public final static String BULLET = "bullet";
	public final static String MULTIPLE = "multiple";
	public final static String WORD = "word";
	/**
	 * TOC_ITEM ("toc item") and TOC_CODE further down both begin with TOC's text, so a
	 * startsWith(TOC) test matches all three.
	 */
	public final static String TOC_ITEM = "toc item";
	public final static String TOC = "toc";
	public final static String REGION = "region";
	public static final String ID = "id";
	public static final String TARGET = "target";
	public static final String SORT = "sort";
	public static final String ASC = "asc";
	public static final String DESC = "desc";
	public static final String CLAUSE = "clause";
	/**
	 * DEFAULT ("default") is the first word of DEFAULT_CELL_MARGINS, DEFAULT_CELL_SPACING,
	 * DEFAULT_CELL_ALIGNMENT and PDF_DEFAULT_FONT ("default font"), so a prefix test on it matches
	 * all four.
	 */
	public static final String DEFAULT = "default";
	/**
	 * RECURSIVE_SEGMENTS, EXPRESSION_VARIABLES and EXPRESSION_VARIABLE join their words with
	 * underscores, unlike the space-separated values elsewhere, so "recursive segments" written
	 * with a space does not equal them.
	 */
	public static final String RECURSIVE = "recursive";
	public static final String RECURSIVE_SEGMENTS = "recursive_segments";
	public static final String CODE = "code";
	public static final String EXPRESSION_VARIABLES = "expression_variables";
	public static final String EXPRESSION_VARIABLE = "expression_variable";
	public static final String INDEX = "index";
	public static final String LOCATION = "location";
	/**
	 * The cell border keys read side, then "cell border", then color, width or style, as in "top
	 * cell border width"; the all-sides form uses the plural "borders", as in "all cell borders
	 * width", and this family has no margin entries.
	 */
	public static final String ALL_CELL_BORDERS_COLOR = "all cell borders color";
	public static final String TOP_CELL_BORDER_COLOR = "top cell border color";
	public static final String RIGHT_CELL_BORDER_COLOR = "right cell border color";
	public static final String BOTTOM_CELL_BORDER_COLOR = "bottom cell border color";
	public static final String LEFT_CELL_BORDER_COLOR = "left cell border color";
	public static final String ALL_CELL_BORDERS_WIDTH = "all cell borders width";
	public static final String TOP_CELL_BORDER_WIDTH = "top cell border width";
	public static final String RIGHT_CELL_BORDER_WIDTH = "right cell border width";
	public static final String BOTTOM_CELL_BORDER_WIDTH = "bottom cell border width";
	public static final String LEFT_CELL_BORDER_WIDTH = "left cell border width";
	public static final String ALL_CELL_BORDERS_STYLE = "all cell borders style";
	public static final String TOP_CELL_BORDER_STYLE = "top cell border style";
	public static final String RIGHT_CELL_BORDER_STYLE = "right cell border style";
	public static final String BOTTOM_CELL_BORDER_STYLE = "bottom cell border style";
	public static final String LEFT_CELL_BORDER_STYLE = "left cell border style";
	/**
	 * The non-cell border keys add ascending and descending sides and a margin attribute; for each
	 * of color, width, style and margin there are seven keys, all, top, right, bottom, left,
	 * ascending and descending.
	 */
	public static final String ALL_BORDERS_COLOR = "all borders color";
	public static final String TOP_BORDER_COLOR = "top border color";
	public static final String RIGHT_BORDER_COLOR = "right border color";
	public static final String BOTTOM_BORDER_COLOR = "bottom border color";
	public static final String LEFT_BORDER_COLOR = "left border color";
	public static final String ASCENDING_BORDER_COLOR = "ascending border color";
	public static final String DESCENDING_BORDER_COLOR = "descending border color";
	public static final String ALL_BORDERS_WIDTH = "all borders width";
	public static final String TOP_BORDER_WIDTH = "top border width";
	public static final String RIGHT_BORDER_WIDTH = "right border width";
	public static final String BOTTOM_BORDER_WIDTH = "bottom border width";
	public static final String LEFT_BORDER_WIDTH = "left border width";
	public static final String ASCENDING_BORDER_WIDTH = "ascending border width";
	public static final String DESCENDING_BORDER_WIDTH = "descending border width";
	public static final String ALL_BORDERS_STYLE = "all borders style";
	public static final String TOP_BORDER_STYLE = "top border style";
	public static final String RIGHT_BORDER_STYLE = "right border style";
	public static final String BOTTOM_BORDER_STYLE = "bottom border style";
	public static final String LEFT_BORDER_STYLE = "left border style";
	public static final String ASCENDING_BORDER_STYLE = "ascending border style";
	public static final String DESCENDING_BORDER_STYLE = "descending border style";
	public static final String ALL_BORDERS_MARGIN = "all borders margin";
	public static final String TOP_BORDER_MARGIN = "top border margin";
	public static final String RIGHT_BORDER_MARGIN = "right border margin";
	public static final String BOTTOM_BORDER_MARGIN = "bottom border margin";
	public static final String LEFT_BORDER_MARGIN = "left border margin";
	public static final String ASCENDING_BORDER_MARGIN = "ascending border margin";
	public static final String DESCENDING_BORDER_MARGIN = "descending border margin";
	/**
	 * The HORIZONTAL_ and VERTICAL_BORDER_ keys cover only color, width and style, with no margin
	 * entry, unlike the side-based family above.
	 */
	public static final String HORIZONTAL_BORDER_COLOR = "horizontal border color";
	public static final String VERTICAL_BORDER_COLOR = "vertical border color";
	public static final String HORIZONTAL_BORDER_WIDTH = "horizontal border width";
	public static final String VERTICAL_BORDER_WIDTH = "vertical border width";
	public static final String HORIZONTAL_BORDER_STYLE = "horizontal border style";
	public static final String VERTICAL_BORDER_STYLE = "vertical border style";
	public static final String BORDER_DISTANCE_REFERENCE = "border distance reference";
	public static final String TEXT_EDGE = "text edge";
	public static final String PAGE_EDGE = "page edge";
	public static final String DISPLAY_IN_FRONT = "display in front";
	public static final String SURROUND_HEADER = "surround header";
	public static final String SURROUND_FOOTER = "surround footer";
	public static final String ALIGN_ELEMENTS = "align elements";
	/**
	 * Paragraph padding keys put the side first and "paragraph padding" after it, plural for the
	 * all-sides form; the cell text keys below put the side after "cell text", as in "cell text
	 * top padding", so one format pattern cannot build both families.
	 */
	public static final String ALL_PARAGRAPH_PADDINGS = "all paragraph paddings";
	public static final String TOP_PARAGRAPH_PADDING = "top paragraph padding";
	public static final String RIGHT_PARAGRAPH_PADDING = "right paragraph padding";
	public static final String BOTTOM_PARAGRAPH_PADDING = "bottom paragraph padding";
	public static final String LEFT_PARAGRAPH_PADDING = "left paragraph padding";
	public static final String ALL_CELL_TEXT_PADDINGS = "all cell text paddings";
	public static final String CELL_TEXT_TOP_PADDING = "cell text top padding";
	public static final String CELL_TEXT_RIGHT_PADDING = "cell text right padding";
	public static final String CELL_TEXT_BOTTOM_PADDING = "cell text bottom padding";
	public static final String CELL_TEXT_LEFT_PADDING = "cell text left padding";
	/**
	 * INHERITED_STYLE_NAME and STYLE_NAME hold the same text "style name" and are one interned
	 * String; INHERITED_STYLE further down holds the different text "inherited style".
	 */
	public static final String INHERITED_STYLE_NAME = "style name";
	public static final String STYLE_NAME = "style name";
	public static final String STYLE_TYPE = "style type";
	public static final String STYLE_LOCATION = "style location";
	/**
	 * FONT_SIZE, FONT_COLOR and FONT_FAMILY reappear with "numbering " in front in the NUMBERING_
	 * family below; NUMBERING_FONT_SIZE, for example, is "numbering font size".
	 */
	public static final String FONT_SIZE = "font size";
	public static final String FONT_COLOR = "font color";
	public static final String FONT_FAMILY = "font family";
	public static final String UNDERLINE_COLOR = "underline color";
	/**
	 * The four CHARACTER_ keys begin with CHARACTER's text; KERNING on its own is "kerning", which
	 * differs from "character kerning".
	 */
	public static final String CHARACTER_POSITION = "character position";
	public static final String CHARACTER_KERNING = "character kerning";
	public static final String CHARACTER_SPACING = "character spacing";
	public static final String CHARACTER_SCALE = "character scale";
	/**
	 * For every key from here to NUMBERING_STRIKETHROUGH the text equals "numbering " plus the
	 * text of the same-named plain key, so "numbering " + BOLD equals NUMBERING_BOLD;
	 * NUMBERING_RESTART further down has no such plain partner.
	 */
	public static final String NUMBERING_STYLE ="numbering style";
	public static final String NUMBERING_INDENT = "numbering indent";
	public static final String NUMBERING_ALIGNMENT = "numbering alignment";
	public static final String NUMBERING_FONT_COLOR  = "numbering font color";
	public static final String NUMBERING_FONT_SIZE = "numbering font size";
	public static final String NUMBERING_FONT_FAMILY = "numbering font family";
	public static final String NUMBERING_BOLD = "numbering bold";
	public static final String NUMBERING_ITALIC = "numbering italic";
	public static final String NUMBERING_CHARACTER_POSITION = "numbering character position";
	public static final String NUMBERING_CHARACTER_SCALE = "numbering character scale";
	public static final String NUMBERING_CHARACTER_SPACING = "numbering character spacing";
	public static final String NUMBERING_CHARACTER_KERNING = "numbering character kerning";
	public static final String NUMBERING_SUPERSCRIPT = "numbering superscript";
	public static final String NUMBERING_SUBSCRIPT = "numbering subscript";
	public static final String NUMBERING_SHADOW = "numbering shadow";
	public static final String NUMBERING_OUTLINE = "numbering outline";
	public static final String NUMBERING_EMBOSS = "numbering emboss";
	public static final String NUMBERING_ENGRAVE = "numbering engrave";
	public static final String NUMBERING_SMALL_CAPS = "numbering small caps";
	public static final String NUMBERING_HIDDEN = "numbering hidden";
	public static final String NUMBERING_ALL_CAPS = "numbering all caps";
	public static final String NUMBERING_UNDERLINE = "numbering underline";
	public static final String NUMBERING_UNDERLINE_COLOR = "numbering underline color";
	public static final String NUMBERING_STRIKETHROUGH = "numbering strikethrough";
	/**
	 * Each BULLET_ value is "bullet " plus the text of an existing key: ALIGNMENT, SHAPE,
	 * IMAGE_TAG ("image") or SYMBOL.
	 */
	public static final String BULLET_ALIGNMENT = "bullet alignment";
	public static final String BULLET_SHAPE = "bullet shape";
	public static final String BULLET_IMAGE = "bullet image";
	public static final String BULLET_SYMBOL = "bullet symbol";
	/**
	 * These four keys are "table " followed by the texts of WIDTH, HEIGHT, ALIGNMENT and INDENT.
	 */
	public static final String TABLE_WIDTH = "table width";
	public static final String TABLE_HEIGHT = "table height";
	public static final String TABLE_ALIGNMENT = "table alignment";
	public static final String TABLE_INDENT = "table indent";
	/**
	 * Only some paragraph keys start with "paragraph": startsWith(PARAGRAPH) finds PARAGRAPH
	 * itself, the three paragraph colour keys, PARAGRAPH_ALIGNMENT, PARAGRAPH_OUTLINE_LEVEL and
	 * PARAGRAPH_TIGHT_WRAP, but not the indent and spacing keys that follow, such as "first line
	 * indent".
	 */
	public static final String PARAGRAPH_ALIGNMENT = "paragraph alignment";
	public static final String PARAGRAPH_OUTLINE_LEVEL = "paragraph outline level";
	public static final String FIRST_LINE_INDENT = "first line indent";
	public static final String HANGING_INDENT = "hanging indent";
	public static final String LEFT_INDENT = "left indent";
	public static final String RIGHT_INDENT = "right indent";
	public static final String INSIDE_MIRROR_INDENT = "inside mirror indent";
	public static final String OUTSIDE_MIRROR_INDENT = "outside mirror indent";
	/**
	 * PAGE_BREAK_BEFORE and PAGE_BREAK_AFTER extend PAGE_BREAK's text with BEFORE and AFTER, and
	 * PAGE_BREAK_TYPE extends it with " type", so startsWith(PAGE_BREAK) matches all four.
	 */
	public static final String PAGE_BREAK_BEFORE = "page break before";
	public static final String PAGE_BREAK_AFTER = "page break after";
	public static final String BEFORE_SPACING = "before spacing";
	public static final String AFTER_SPACING = "after spacing";
	/**
	 * MULTIPLE_LINE_SPACING begins with MULTIPLE's text, as do MULTIPLE_PAGES and MULTIPLE_ROWS,
	 * whose text is the singular "multiple row".
	 */
	public static final String MULTIPLE_LINE_SPACING = "multiple line spacing";
	/**
	 * WORD_SPACE ("word space") and WORD_SPACING ("word spacing") are different texts, neither a
	 * prefix of the other, though both start with WORD's text, as does WORDS.
	 */
	public static final String WORD_SPACE = "word space";
	public static final String SAME_STYLE_PARAGRAPH_SPACING = "same style paragraph spacing";
	public static final String PARAGRAPH_TIGHT_WRAP = "paragraph tight wrap";
	/**
	 * Each OLE_ value is "ole " plus a lower-case word or phrase; OLE_WIDTH and OLE_HEIGHT reuse
	 * WIDTH and HEIGHT this way, while OLES_AS_STATIC_IMAGES further down is a separate mixed-case
	 * text.
	 */
	public static final String OLE_TYPE = "ole type";
	public static final String OLE_ALIGNMENT = "ole alignment";
	public static final String OLE_NAME = "ole name";
	public static final String OLE_PLUGINSPACE = "ole pluginspace";
	public static final String OLE_HIDDEN = "ole hidden";
	public static final String OLE_HREF = "ole href";
	public static final String OLE_TARGET = "ole target";
	public static final String OLE_AUTOSTART = "ole autostart";
	public static final String OLE_LOOP = "ole loop";
	public static final String OLE_VOLUME = "ole volume";
	public static final String OLE_PLAYCOUNT = "ole playcount";
	public static final String OLE_CONTROLS = "ole controls";
	public static final String OLE_CONTROLLER = "ole controller";
	public static final String OLE_MASTERSOUND = "ole mastersound";
	public static final String OLE_START_TIME = "ole start time";
	public static final String OLE_END_TIME = "ole end time";
	public static final String OLE_WIDTH = "ole width";
	public static final String OLE_HEIGHT = "ole height";
	/**
	 * LEVEL_NUMBER and LEVEL_INDENT start with LEVEL's text, and LEVEL_INDENT shares its " indent"
	 * ending with IMAGE_INDENT, TABLE_INDENT and LIST_INDENT.
	 */
	public static final String LEVEL_NUMBER = "level number";
	public static final String LEVEL_INDENT = "level indent";
	public static final String ALL_IMAGE_CROPS = "bottom image crops";
	public static final String BOTTOM_IMAGE_CROP = "bottom image crop";
	public static final String TOP_IMAGE_CROP = "top image crop";
	public static final String RIGHT_IMAGE_CROP = "right image crop";
	public static final String LEFT_IMAGE_CROP = "left image crop";
	/**
	 * IMAGE_ keys from here to IMAGE_MIN_WIDTH, and IMAGE_TEXT_WRAPPING below, are "image " plus a
	 * word or phrase, so startsWith("image ") matches them; AUTOFIT_IMAGE_TO_WINDOW does not
	 * follow this pattern.
	 */
	public static final String IMAGE_ALIGNMENT = "image alignment";
	public static final String IMAGE_CONSTRAIN_PROPORTIONS = "image constrain proportions";
	public static final String IMAGE_WIDTH = "image width";
	public static final String IMAGE_HEIGHT = "image height";
	public static final String IMAGE_INDENT = "image indent";
	public static final String IMAGE_MAX_HEIGHT = "image max height";
	public static final String IMAGE_MAX_WIDTH = "image max width";
	public static final String IMAGE_MIN_HEIGHT = "image min height";
	public static final String IMAGE_MIN_WIDTH = "image min width";
	/**
	 * AUTOFIT_IMAGE_TO_WINDOW ("autofit image to window") shares "autofit" and "to window" with
	 * AUTO_FIT_TO_WINDOW ("autofit to window"), but neither text contains the other.
	 */
	public static final String AUTOFIT_IMAGE_TO_WINDOW = "autofit image to window";
	public static final String INHERITED_STYLE = "inherited style";
	/**
	 * UPPERCASE_ROMAN and LOWERCASE_ROMAN follow the same "uppercase " and "lowercase " prefixes
	 * as UPPERCASE_ALPHA and LOWERCASE_RUSSIAN, though declared apart from them.
	 */
	public static final String UPPERCASE_ROMAN = "uppercase roman";
	public static final String LOWERCASE_ROMAN = "lowercase roman";
	public static final String IMAGE_TEXT_WRAPPING = "image text wrapping";
	/**
	 * This key and REPEAT_AS_HEADER_ROW_AT_THE_TOP_OF_EACH_PAGE are different texts, and this one
	 * matches only input with the spelling written here.
	 */
	public static final String ROW_REPEAT_AT_PAGE_BEGINING = "row repeat at page begining";
	/**
	 * REGION_ID and REGION_NAME extend REGION's text with ID and NAME, while TARGET_REGION puts
	 * TARGET's text first.
	 */
	public final static String REGION_ID = "region id";
	public final static String REGION_NAME = "region name";
	public final static String TARGET_REGION = "target region";
	public static final String COMMA = ",";
	public final static String PAGE_ORIENTATION = "page orientation";
	public static final String LANDSCAPE = "landscape";
	public final static String PORTRAIT = "portrait";		
	/**
	 * Page margin and page border keys use the side order all, top, bottom, left, right, which
	 * differs from the top, right, bottom, left order of the border keys above; the all-sides form
	 * is plural, as "all page margins", and there are no ascending or descending sides.
	 */
	public static final String ALL_PAGE_MARGINS = "all page margins";
	public final static String TOP_PAGE_MARGIN = "top page margin";
	public static final String BOTTOM_PAGE_MARGIN = "bottom page margin";
	public static final String LEFT_PAGE_MARGIN = "left page margin";
	public static final String RIGHT_PAGE_MARGIN = "right page margin";
	public static final String ALL_PAGE_BORDERS_STYLE = "all page borders style";
	public static final String TOP_PAGE_BORDER_STYLE = "top page border style";
	public static final String BOTTOM_PAGE_BORDER_STYLE = "bottom page border style";
	public static final String LEFT_PAGE_BORDER_STYLE = "left page border style";
	public static final String RIGHT_PAGE_BORDER_STYLE = "right page border style";	
	public static final String ALL_PAGE_BORDERS_COLOR = "all page borders color";
	public static final String TOP_PAGE_BORDER_COLOR = "top page border color";
	public static final String BOTTOM_PAGE_BORDER_COLOR = "bottom page border color";
	public static final String LEFT_PAGE_BORDER_COLOR = "left page border color";
	public static final String RIGHT_PAGE_BORDER_COLOR = "right page border color";
	public static final String ALL_PAGE_BORDERS_WIDTH = "all page borders width";
	public static final String TOP_PAGE_BORDER_WIDTH = "top page border width";
	public static final String BOTTOM_PAGE_BORDER_WIDTH = "bottom page border width";
	public static final String LEFT_PAGE_BORDER_WIDTH = "left page border width";
	public static final String RIGHT_PAGE_BORDER_WIDTH = "right page border width";	
	public static final String ALL_PAGE_BORDERS_MARGIN = "all page borders margin";
	public static final String TOP_PAGE_BORDER_MARGIN = "top page border margin";
	public static final String BOTTOM_PAGE_BORDER_MARGIN = "bottom page border margin";
	public static final String LEFT_PAGE_BORDER_MARGIN = "left page border margin";
	public static final String RIGHT_PAGE_BORDER_MARGIN = "right page border margin";
	/**
	 * PAGE_GUTTER ("page gutter") is a prefix of PAGE_GUTTER_POSITION, and PAPER_SIZE, PAPER_WIDTH
	 * and PAPER_HEIGHT share "paper " with PAPER_10_X_14 and PAPER_11_X_17 below.
	 */
	public static final String PAGE_GUTTER = "page gutter";
	public static final String PAGE_GUTTER_POSITION = "page gutter position";
	public static final String PAPER_SIZE = "paper size";
	public static final String PAPER_WIDTH = "paper width";
	public static final String PAPER_HEIGHT = "paper height";
	public static final String MULTIPLE_PAGES = "multiple pages";	
	/**
	 * PAGE_SETTINGS_APPLY_OPTION and PAGE_BORDERS_APPLY_OPTION share the ending " apply option";
	 * ALL_SECTION_PAGES after them again starts with ALL's text.
	 */
	public static final String PAGE_SETTINGS_APPLY_OPTION = "page settings apply option";
	public static final String PAGE_BORDERS_APPLY_OPTION = "page borders apply option";
	public static final String FIRST_SECTION_PAGE = "first section page";
	public static final String ALL_SECTION_PAGES = "all section pages";
	public static final String OTHER_SECTION_PAGES = "other section pages";
	public static final String FIRST_PAGE_PAPER_SOURCE = "first page paper source";
	public static final String OTHERS_PAGES_PAPER_SOURCE = "other pages paper source";
	public static final String SECTION_START = "section start";
	/**
	 * Both keys end in " header footer" with no slash or "and" between the words, unlike the slash
	 * in WIDOW_ORPHAN_CONTROL.
	 */
	public static final String DIFFERENT_ODD_AND_EVEN_HEADER_FOOTER = "different odd and even header footer";
	public static final String DIFFERENT_FIRST_PAGE_HEADER_FOOTER = "different first page header footer";
	/**
	 * HEADER_MARGIN, FOOTER_MARGIN, HEADER_FROM_TOP and FOOTER_FROM_BOTTOM begin with HEADER's or
	 * FOOTER's text, so prefix tests on those words match these keys.
	 */
	public static final String HEADER_MARGIN = "header margin";
	public static final String FOOTER_MARGIN = "footer margin";
	public static final String PAGE_VERTICAL_ALIGNMENT = "page vertical alignment";
	public static final String PAGE_COLOR = "page color";
	/**
	 * PAGE_COLUMNS_NUMBER uses the plural "columns", but its text still starts with "page column",
	 * so that prefix matches it and the four singular keys; EQUAL_COLUMN_WIDTH is not matched.
	 */
	public static final String PAGE_COLUMNS_NUMBER = "page columns number";
	public static final String PAGE_COLUMN_INDEX = "page column index";
	public static final String PAGE_COLUMN_WIDTH = "page column width";
	public static final String PAGE_COLUMN_SPACING = "page column spacing";
	public static final String EQUAL_COLUMN_WIDTH = "equal column width";
	public static final String PAGE_COLUMN_LINE_BETWEEN = "page column line between";
	public static final String START_NEW_COLUMN = "start new column";
	/**
	 * Four keys start "line numbering "; RESTART_EACH_PAGE and RESTART_EACH_SECTION share "restart
	 * each ", and RESTART_PAGE_NUMBERING below also starts with "restart ".
	 */
	public static final String LINE_NUMBERING_MARGIN = "line numbering margin";
	public static final String LINE_NUMBERING_START = "line numbering start";
	public static final String LINE_NUMBERING_COUNT = "line numbering count";
	public static final String RESTART_EACH_PAGE = "restart each page";
	public static final String RESTART_EACH_SECTION = "restart each section";
	public static final String LINE_NUMBERING_CONTINUOUS = "line numbering continuous";	
	/**
	 * PAGE_NUMBERING_STYLE ("page numbering style") ends with NUMBERING_STYLE's text, so
	 * endsWith(NUMBERING_STYLE) is true for both.
	 */
	public static final String PAGE_NUMBERING_STYLE = "page numbering style";
	public static final String PAGE_STARTING_NUMBER = "page starting number";
	public static final String RESTART_PAGE_NUMBERING = "restart page numbering";
	public static final String FIELD_TYPE = "field type";
	public static final String PAGE_NUMBER = "page number";
	/**
	 * FIELD_INCLUDE_TEXT is the capitalised "INCLUDETEXT" with no space, so an equals test against
	 * "includetext" fails.
	 */
	public static final String FIELD_INCLUDE_TEXT = "INCLUDETEXT";
	public static final String INCLUDE_FILE = "include_file";
	/**
	 * AUTO ("auto") is a prefix of "autofit to contents", "autofit to window" and "autofit image
	 * to window", so startsWith(AUTO) accepts those values too.
	 */
	public static final String AUTO = "auto";
	public static final String CELLS_BEFORE = "cells before";
	public static final String CELLS_AFTER = "cells after";
	public static final String MULTIPLE_ROWS = "multiple row";
	public static final String INTERNAL = "internal";
	public static final String DISPLAY = "display";
	/**
	 * QUARTO further down and STATEMENT both hold "statement", so a text of "statement" maps back
	 * to either name and they are one interned String.
	 */
	public static final String A3 = "a3";
	public static final String A4 = "a4";
	public static final String A5 = "a5";
	public static final String B4 = "b4";
	public static final String B5 = "b5";
	public static final String EXECUTIVE = "executive";
	public static final String FOLIO = "folio";
	public static final String LEDGER = "ledger";
	public static final String ENVELOPE_DL = "envelope dl";
	public static final String QUARTO = "statement";
	public static final String TABLOID = "tabloid";
	/**
	 * These values put an "x" between the numbers with no spaces, as in "paper 10x14".
	 */
	public static final String PAPER_10_X_14 = "paper 10x14";
	public static final String PAPER_11_X_17 = "paper 11x17";
	public static final String LEGAL = "legal";
	public static final String STATEMENT = "statement";
	/**
	 * FOOTNOTE_TYPE's text begins with FOOTNOTE's, so startsWith(FOOTNOTE) matches both.
	 */
	public static final String FOOTNOTE_TYPE = "footnote type";
	public static final String FOOTNOTE = "footnote";
	public static final String ENDNOTE = "endnote";
	public static final String ONCE_PER_BLOCK = "once per block";
	public static final String NATIVE = "native";
	public static final String JUSTIFY = "justify";
	public static final String LETTER = "letter";
	/**
	 * PAGE_BREAK_TYPE and SECTION_BREAK_TYPE both end in " break type"; NEW_COLUMN ("new column")
	 * is START_NEW_COLUMN's text without "start ".
	 */
	public static final String PAGE_BREAK_TYPE = "page break type";
	public static final String SECTION_BREAK_TYPE = "section break type";
	public static final String CONTINUOUS = "continuous";
	public static final String NEW_COLUMN = "new column";
	public static final String NEW_PAGE = "new page";
	public static final String EVEN_PAGE = "even page";
	public static final String ODD_PAGE = "odd page";
	/**
	 * TOC_CODE and FIELD_CODE both end with CODE's text, and FIELD_CODE shares the "field " start
	 * with FIELD_TYPE and FIELD_LABEL.
	 */
	public static final String TOC_CODE = "toc code";
	public static final String FIELD_CODE = "field code";
	public static final String DISTRIBUTED = "distributed";	
	/**
	 * OLES_AS_STATIC_IMAGES begins with the mixed-case "OLEs", so a case-sensitive startsWith("ole
	 * ") does not match it.
	 */
	public static final String OLES_AS_STATIC_IMAGES = "OLEs as static images";
	/**
	 * The PDF_ names do not appear in their texts: PDF_DEFAULT_FONT is "default font" and
	 * PDF_UNICODE_OUTPUT is "unicode output".
	 */
	public static final String PDF_DEFAULT_FONT = "default font";
	public static final String PDF_UNICODE_OUTPUT = "unicode output";
	public static final String TABLE_BACKGROUND_COLOR = "table background color";
	public static final String DEFAULT_CELL_ALIGNMENT = "default cell alignment";
	public static final String NUMBERED_HEADINGS = "numbered headings";
	public final static String HEADER_FROM_TOP = "header from top";
	public final static String FOOTER_FROM_BOTTOM = "footer from bottom";
	/**
	 * The three TABLE_OF_ texts begin "table of ", so a startsWith("table ") test meant for
	 * TABLE_WIDTH and its neighbours also accepts them.
	 */
	public final static String TABLE_OF_CONTENTS = "table of contents";
	public final static String TABLE_OF_FIGURES = "table of figures";
	public final static String TABLE_OF_TABLES = "table of tables";
	public final static String FIELD_LABEL = "field label";	
	public static final String VERSION = "version";
	public static final String GROOVE = "groove";
	public static final String RIDGE = "ridge";
	public static final String TRANSPARENT = "transparent";
	/**
	 * HEADING is "Heading" with a capital H, unlike HEADING_LEVEL_OFFSET ("heading level offset"),
	 * so a case-sensitive startsWith(HEADING) does not match that key.
	 */
	public static final String HEADING = "Heading";
	public static final String SAME_AS_PREVIOUS = "same as previous";	
	public static final String ENSURE_UNIQUE = "ensure unique";
	public static final String TOTAL_PAGES_NUMBER = "total pages number";
	public static final String NUMBERING_RESTART = "numbering restart";
	public static final String TMP = "tmp";
	public static final String LOCAL = "local";
	public static final String LIST_INDENT = "list indent";
	/**
	 * INTERNAL_NEW_LINE ("internal new line") starts with INTERNAL's text, so startsWith(INTERNAL)
	 * matches both.
	 */
	public static final String INTERNAL_NEW_LINE = "internal new line";
	public static final String DO_WHILE_CONDITION = "do while condition";
	public static final String SOFT_CR = "soft CR";
	/**
	 * WATERMARK_FONT, WATERMARK_COLOR, WATERMARK_WIDTH and WATERMARK_HEIGHT hold the same texts as
	 * FONT, COLOR, WIDTH and HEIGHT, so they are the same interned objects and a lookup keyed by
	 * text cannot tell a watermark key from the general one.
	 */
	public static final String WATERMARK_TEXT = "text";
	public static final String WATERMARK_PICTURE = "picture file";
	public static final String WATERMARK_FONT = "font";
	public static final String WATERMARK_COLOR = "color";
	public static final String WATERMARK_WIDTH = "width";
	public static final String WATERMARK_HEIGHT = "height";
	public static final String WATERMARK_ROTATION = "rotation";
	/**
	 * The picture keys carry a "watermark " prefix, so "watermark width" compares unequal to
	 * WIDTH, while WATERMARK_WIDTH above compares equal to it.
	 */
	public static final String WATERMARK_PICTURE_WIDTH = "watermark width";
	public static final String WATERMARK_PICTURE_HEIGHT = "watermark height";
	public static final String WATERMARK_PICTURE_ROTATION ="watermark rotation";


}
