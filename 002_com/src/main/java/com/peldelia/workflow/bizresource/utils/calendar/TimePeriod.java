/*
 * Models a span of time as begin and end instants, kept both as Date objects and as epoch
 * milliseconds so that comparisons use plain long arithmetic. A period can be built from two
 * instants, from two Dates, or from a day plus a PeriodDefine whose begin and end clock times are
 * applied to that day. The containment and disjointness tests feed splitByExcludeTimePeriods,
 * which cuts this period around one or more excluded periods and returns the pieces left over.
 * With several exclusions, it locates its own endpoints through TimeCalcHelper and builds the
 * pieces from the positions returned.
 */
package com.peldelia.workflow.bizresource.utils.calendar;

import java.util.ArrayList;
import java.util.Date;

public class TimePeriod
{
    /**
     * The Date fields and the millisecond fields hold the same instants, and each constructor sets
     * all four together.
     */
    private Date periodBeginTime;

    private Date periodEndTime;

    private long periodBeginTimeMillis;

    private long periodEndTimeMillis;

    /**
     * Keeps only the calendar day of lDate and drops its time of day; init then applies the
     * PeriodDefine clock times to that day.
     */
    public TimePeriod(long lDate, PeriodDefine periodDef)
    {
        //根据时间点获取日期
        String strDay = DateUtil.format(new java.util.Date(lDate), "yyyy-MM-dd");
        init(strDay, periodDef);
    }

    public TimePeriod(long periodBeginTimeMillis, long periodEndTimeMillis)
    {
        this.periodBeginTimeMillis = periodBeginTimeMillis;
        this.periodEndTimeMillis = periodEndTimeMillis;

        this.periodBeginTime = new Date(this.periodBeginTimeMillis);
        this.periodEndTime = new Date(this.periodEndTimeMillis );
    }

    public TimePeriod(Date periodBeginTime, Date periodEndTime)
    {
        this.periodBeginTime = periodBeginTime;
        this.periodEndTime = periodEndTime;

        periodBeginTimeMillis = this.periodBeginTime.getTime();
        periodEndTimeMillis = this.periodEndTime.getTime();
    }

    private void init(String strDate, PeriodDefine periodDef)
    {
        // Begin and end are parsed by appending the defined clock time to the day string, for
        // example the day followed by " 09:00:00".
        periodBeginTime = DateUtil.parse(strDate + " " + periodDef.getPeriodBegin(), "yyyy-MM-dd HH:mm:ss");
        periodBeginTimeMillis = periodBeginTime.getTime();
        
        periodEndTime = DateUtil.parse(strDate + " " + periodDef.getPeriodEnd(), "yyyy-MM-dd HH:mm:ss");
        periodEndTimeMillis = periodEndTime.getTime();

        // A midnight end would otherwise fall at the start of the same day, before the begin.
        // Adding 86,400,000 ms moves it to the following midnight, so a definition of 18:00 to
        // 00:00 gives 18:00 to 24:00 of that day.
        if ("00:00".equals(periodDef.getPeriodEnd()) || "00:00:00".equals(periodDef.getPeriodEnd()))
        {
            periodEndTimeMillis += 24 * 60 * 60 * 1000;
            periodEndTime = new Date(periodEndTimeMillis);
        } 
    }

    public Date getPeriodBeginTime()
    {
        return periodBeginTime;
    }

    public Date getPeriodEndTime()
    {
        return periodEndTime;
    }
    
    public long getPeriodBeginTimeMillis()
    {
        return periodBeginTimeMillis;
    }

    public long getPeriodEndTimeMillis()
    {
        return periodEndTimeMillis;
    }

    /**
     * Length in milliseconds. Nothing checks that end follows begin, so a reversed period gives a
     * negative value.
     */
    public long getTimeInterval()
    {
        return periodEndTimeMillis - periodBeginTimeMillis;
    }

    /**
     * Returns time1 minus time2, clamped to zero when time2 is the later of the two.
     */
    private long getPositiveInterval(long time1, long time2)
    {
        long t = time1 - time2;
        if (t < 0)
        {
            t = 0;
        }
        return t;
    }

    /**
     * Strict test: a time equal to either bound is not between them, unlike isTimePointInPeriod,
     * where both bounds count as inside.
     */
    private boolean between(long time, long time1, long time2)
    {
        return (time > time1 && time < time2);
    }
    
    public boolean isTimePointInPeriod(long lTime)
    {
    	return (lTime >= periodBeginTimeMillis && lTime <= periodEndTimeMillis);
    }

    public boolean includePeriod(TimePeriod another)
    {
        return (getPeriodBeginTimeMillis() <= another.getPeriodBeginTimeMillis() && getPeriodEndTimeMillis() >= another.getPeriodEndTimeMillis());
    }

    /**
     * Periods that only touch, with one ending exactly where the other begins, count as disjoint.
     */
    public boolean excludePeriod(TimePeriod another)
    {
        return (getPeriodBeginTimeMillis() >= another.getPeriodEndTimeMillis() || getPeriodEndTimeMillis() <= another.getPeriodBeginTimeMillis());
    }

    public TimePeriod[] splitByExcludeTimePeriods(TimePeriod[] excludeTimePeriods)
    {
        int len = excludeTimePeriods.length;
        if (len == 0)
        {
            return new TimePeriod[]{this};
        } 
        else if (len == 1)
        {
            TimePeriod excludeTimePeriod = excludeTimePeriods[0];
            // With one exclusion, a fully covered period gives nothing and a period with no
            // overlap is returned unchanged. A partial overlap keeps at most the piece before and
            // the piece after the exclusion; for example, 8:00-14:00 minus 10:00-12:00 gives
            // 8:00-10:00 and 12:00-14:00.
            if (excludeTimePeriod.includePeriod(this))
            {
                return new TimePeriod[0];
            } 
            else if (excludeTimePeriod.excludePeriod(this))
            {
                return new TimePeriod[]{this};
            } 
            else
            {
                ArrayList<TimePeriod> tempList = new ArrayList<TimePeriod>();
                if (getPeriodBeginTimeMillis() < excludeTimePeriod.getPeriodBeginTimeMillis())
                {
                    tempList.add(new TimePeriod(getPeriodBeginTimeMillis(), excludeTimePeriod.getPeriodBeginTimeMillis()));
                }
                if (getPeriodEndTimeMillis() > excludeTimePeriod.getPeriodEndTimeMillis())
                {
                    tempList.add(new TimePeriod(excludeTimePeriod.getPeriodEndTimeMillis(), getPeriodEndTimeMillis()));
                }
                TimePeriod[] arr = new TimePeriod[tempList.size()];
                tempList.toArray(arr);
                return arr;
            }
        } 
        else
        {
            // The code reads an odd position as a point outside every exclusion and an even
            // position as a point inside one. Position 2n-1 lies before zero-based exclusion n-1,
            // and position 2n lies inside it.
            int posBegin = TimeCalcHelper.getTimepointPositionInPeriods(excludeTimePeriods, getPeriodBeginTimeMillis());
            int posEnd = TimeCalcHelper.getTimepointPositionInPeriods(excludeTimePeriods, getPeriodEndTimeMillis());

            // When both endpoints share a slot, a gap means no exclusion touches the period and it
            // is returned whole, while a slot inside one exclusion leaves nothing.
            if (posBegin == posEnd)
            {
                if (posBegin % 2 == 1)
                {
                    return new TimePeriod[]{this};
                } 
                else
                {
                    return new TimePeriod[0];
                }
            } 
            else
            {
                ArrayList<TimePeriod> tempList = new ArrayList<TimePeriod>();
                int i = 0;
                // If begin is in a gap, the first piece runs from begin to the start of the next
                // exclusion, and i indexes the exclusion after that one. If begin is inside an
                // exclusion, no piece starts here.
                if (posBegin % 2 == 1)
                {
                    i = (posBegin + 1) / 2;
                    TimePeriod temp = excludeTimePeriods[i - 1];

                    tempList.add(new TimePeriod(getPeriodBeginTimeMillis(), temp.getPeriodBeginTimeMillis()));
                } 
                else
                {
                    i = posBegin / 2;
                }

                int j = 0;
                // If end is in a gap, the last piece runs from the end of exclusion j-1 up to this
                // period's end.
                if (posEnd % 2 == 1)
                {
                    j = (posEnd - 1) / 2;
                    TimePeriod temp = excludeTimePeriods[j - 1];
                    tempList.add(new TimePeriod(temp.getPeriodEndTimeMillis(), getPeriodEndTimeMillis()));
                } 
                else
                {
                    j = posEnd / 2;
                }

                // Adds the gap between exclusions k-1 and k for each k. Example with exclusions
                // 9-10, 12-13 and 15-16 and period 8-14: begin position 1 gives i=1 and piece 8-9,
                // end position 4 gives j=2, and k=1 adds 10-12.
                for (int k = i; k < j; k++)
                {
                    TimePeriod temp1 = excludeTimePeriods[k - 1];
                    TimePeriod temp2 = excludeTimePeriods[k];
                    tempList.add(new TimePeriod(temp1.getPeriodEndTimeMillis(), temp2.getPeriodBeginTimeMillis()));
                }

                // The array holds the first piece, then the last piece, then the middle gaps, so
                // it is not always in time order. For example, period 11-17 yields 11-12, 16-17,
                // 13-15.
                TimePeriod[] arr = new TimePeriod[tempList.size()];
                tempList.toArray(arr);
                return arr;
            }
        }
    }
    
    public String toString()
    {
        // Both instants are printed to the second, joined by a full-width tilde.
        return (DateUtil.format(getPeriodBeginTime(), "yyyy-MM-dd HH:mm:ss")) + " ～ " + DateUtil.format(getPeriodEndTime(), "yyyy-MM-dd HH:mm:ss");
    }
}
