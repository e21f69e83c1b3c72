package ru.lanbero.android;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Lets the test run pick up TestParseResponse, which lives in src/main/java.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses(TestParseResponse.class)
public class ParseResponseTest {
}
