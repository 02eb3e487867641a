/*
 * Builds a new mutable list of 19 integer codes in ascending order on each call, so a caller can
 * change the returned list without affecting later calls. The meanings of the codes are not
 * defined here.
 */
package app.codes;

import java.util.ArrayList;
import java.util.List;

public class ErrorCodes2 {
    public static List<Integer> getCodes() {
        List<Integer> list = new ArrayList<>();
        list.add(60000);
        list.add(60001);
        list.add(60002);
        list.add(70000);
        list.add(70001);
        list.add(70002);
        list.add(70003);
        list.add(70004);
        list.add(70005);
        list.add(70006);
        list.add(70010);
        list.add(70011);
        list.add(70012);
        list.add(70013);
        list.add(70014);
        list.add(70015);
        list.add(70016);
        list.add(70017);
        list.add(70020);
        return list;
    }
}
