/*
 * Scratch entry point that prints the results of trying out library and JDK calls: a group and
 * variation conversion, IIN bit tests, float parsing, sorting a list of group numbers, mapping
 * each group to a data object type, and reading an unset array slot.
 */
package cn.talnezo.core;

import cn.talnezo.core.models.DataObjectEnum;

import com.automatak.dnp3.IINField;
import com.automatak.dnp3.enums.GroupVariation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class App {
    public static void main(String[] args) {
        System.out.println("Hello World!");
        GroupVariation var=GroupVariation.Group42Var3;
        System.out.println(var.toType()/256);
        System.out.println(IINField.LSB.valueOf("ALL_STATIONS"));

        System.out.println(0x92);
        IINField iinField = new IINField((byte)0x92, (byte)0x0);
        for (IINField.LSB lsb: IINField.LSB.values()){
            System.out.println(String.format("%s isSet=%b", lsb.toString(), iinField.isSet(lsb)));
        }
        System.out.println(iinField.isSet(IINField.LSB.CLASS1_EVENTS));
        System.out.println((1<<7));

        try {
            Float f= Float.parseFloat("");
            System.out.println(f);
        }catch (Exception e){
            System.out.println("exception: "+e.getMessage());
        }

        List<Integer> groups=new ArrayList<Integer>();
        // Sorting an empty list is allowed and leaves it empty, so this prints [].
        Collections.sort(groups);
        System.out.println(groups);
        groups.add(30);
        groups.add(40);
        Collections.sort(groups);
        System.out.println(groups);
        for (int g: groups) {
            DataObjectEnum type=DataObjectEnum.fromGroupNum(g);
            System.out.println(type);
            System.out.println(type == DataObjectEnum.BinaryInput);

            // AnalogInput has no break, so it prints AI, then BI, then C. BinaryInput prints BI
            // then C, Counters prints only C, and any other type skips C through continue.
            switch (type) {
                case AnalogInput:
                    System.out.println("AI");
                case BinaryInput:
                    System.out.println("BI");
                    break;
                case Counters:
                    break;
                default:
                    continue;
            }
            System.out.println("C");
        }
        System.out.println(true);
        String[] books=new String[5];
        // New object arrays start with every slot null, so this prints null.
        System.out.println(books[0]);
    }
}
