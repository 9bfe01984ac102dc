/*
 * Value object describing a playback rate: a current value, minimum and maximum bounds, and an
 * exactness flag. It offers a copy constructor and a setter that changes only the current rate.
 */
package javax.media.protocol;

public class RateRange
{
    
  RateRange()
  {
  }

    /**
     * Arguments are ordered current, minimum, maximum, exact; nothing checks that the current rate
     * lies within the bounds.
     */
    public RateRange(float f, float f1, float f2, boolean flag)
    {
        minimumRate = f1;
        maximumRate = f2;
        currentRate = f;
        exact = flag;
    }

    /**
     * Copies all four fields from the given range; a null argument throws NullPointerException.
     */
    public RateRange(RateRange ratecontrol)
    {
        minimumRate = ratecontrol.minimumRate;
        maximumRate = ratecontrol.maximumRate;
        currentRate = ratecontrol.currentRate;
        exact = ratecontrol.exact;
    }

    public float getCurrentRate()
    {
        return currentRate;
    }

    public float getMaximumRate()
    {
        return maximumRate;
    }

    public float getMinimumRate()
    {
        return minimumRate;
    }

    public boolean isExact()
    {
        return exact;
    }

    /**
     * Returns the value just stored, for example 2.0F for setCurrentRate(2.0F); the bounds are not
     * enforced.
     */
    public float setCurrentRate(float f){
        return currentRate = f;
    }
    

    
    private boolean exact;

    private float currentRate;
    
    private float maximumRate;

    private float minimumRate;
}
