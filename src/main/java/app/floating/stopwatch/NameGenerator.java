/*
 * Builds a random display name by joining one entry from firstNames and one from lastNames with a
 * single space.
 */
package app.floating.stopwatch;

import java.util.Random;

public class NameGenerator {

    public static final String[] firstNames = {"Amigo", "Pal", "Winson", "Ora", "Kim", "Rose", "Jack", "Purple", "Barbara", "John", "Mike", "Orchid", "Suzen"};

    public static final String[] lastNames = {"Alpha", "Kuku", "Evelyn", "Everri", "Era", "Harpit", "Krish", "Maddy", "Scarly", "William","Kat","Julie","Willeat","Garga","Sweety","Lucy"};

    public static final Random random = new Random();

    public static String randomName() {
        // nextInt(length) keeps each index in range; 13 first and 16 last names give 208 possible
        // results.
        String firstName = firstNames[random.nextInt(firstNames.length)];
        String lastName = lastNames[random.nextInt(lastNames.length)];
        return firstName + " " + lastName;
    }

}
