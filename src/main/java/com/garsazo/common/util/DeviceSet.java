package com.garsazo.common.util;

import com.garsazo.platform.device.DeviceRecord;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Duplicates are decided by DeviceRecord equals and hashCode. The policy only picks which of two
 * equal records stays in the set.
 */
public class DeviceSet extends HashSet {

    public enum DuplicatePolicy
    {
        KEEP_LATEST,    ///< For duplicates, keep the last record added to the set
        KEEP_STRONGEST  ///< For duplicates, keep the one with the strongest signal
    };

    /**
     * Creates a new device set.
     * 
     * @param policy the policy to use for duplicate devices as each is added
     */
    public DeviceSet(DuplicatePolicy policy)
    {
        // The policy must be non-null, since every add switches on it.
        this.policy = policy;
    }

    /**
     * Adds the given device to the set.
     * 
     * If there is any existing device with the same ID, then it will be replaced by the given device.
     * 
     * @param dr the device to add to the set
     * @return true if the add succeeded
     * @see com.garsazo.platform.device.DeviceRecord
     */
    private boolean addReplacingLatest(DeviceRecord dr)
    {
        // HashSet.add keeps the element already present when an equal one is added, so the old
        // record is removed first to make the new one stick.
        if (contains(dr))
        {
            remove(dr);
        }

        return super.add(dr);
    }

    /**
     * Adds the given device to the set.
     * 
     * If there is any existing device with the same ID, then it will be replaced by the given device
     * if and only if the given device has a stronger signal than the existing one.
     * 
     * @param dr the device to add to the set
     * @return true if the add succeeded
     * @see com.garsazo.platform.device.DeviceRecord
     */
    private boolean addIfStronger(DeviceRecord dr)
    {
        if (contains(dr))
        {
            Iterator it = iterator();
            while (it.hasNext())
            {
                DeviceRecord drExisting = (DeviceRecord)it.next();
                if (drExisting.equals(dr))
                {
                    // On equal strength the existing record stays and false is returned.
                    if (dr.getStrength() > drExisting.getStrength())
                    {
                        remove(drExisting);
                        // After the removal no equal record is left, so this second pass goes
                        // straight to the plain add.
                        return addWithPolicy((DeviceRecord)dr);
                    }
                    return false;
                }
            }
        }

        return super.add(dr);
    }

    /**
     * Adds the given device to the set.
     * 
     * If the device already exists in the set, then how they are handled is determined by this 
     * device set's {@link DuplicatePolicy}.
     * 
     * @param dr the device to add to the set
     * @return true if the add succeeded
     * @see com.garsazo.platform.device.DeviceRecord
     */
    public boolean addWithPolicy(DeviceRecord dr)
    {
        boolean bResult;

        switch (policy)
        {
            case KEEP_LATEST:
            {
                bResult = addReplacingLatest(dr);
                break;
            }
            case KEEP_STRONGEST:
            {
                bResult = addIfStronger(dr);
                break;
            }
            default:
            {
                // Reached only for a policy value not listed above; such records are added with
                // plain set semantics.
                bResult = super.add(dr);
                break;
            }
        }
        
        return bResult;
    }
    /**
     * Adds the given device to the set.
     * 
     * If the device already exists in the set, then how they are handled is determined by this 
     * device set's {@link DuplicatePolicy}.
     * 
     * @param oKaleDevice the device to add to the set
     * 
     * @return true if the add succeeded
     * 
     * @see com.garsazo.platform.device.DeviceRecord
     * 
     */
    @Override
    public boolean add(Object oKaleDevice)
    {
       // Every add goes through the policy. Adding a non-DeviceRecord throws ClassCastException.
       return addWithPolicy((DeviceRecord)oKaleDevice);   
    }

    /** The policy for handling duplicate devices as they are added to the set */
    private DuplicatePolicy policy;

}
