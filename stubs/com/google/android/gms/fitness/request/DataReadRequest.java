// Stand-in for Google Fit: a history read, of plain data types or of aggregates bucketed by time.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataReadRequest {
    private final List<DataType> mDataTypes = new ArrayList<>();
    private final List<DataType> mAggregatedDataTypes = new ArrayList<>();
    private long mStartSeconds;
    private long mEndSeconds;
    private long mBucketSeconds;

    public List<DataType> getDataTypes() {
        return mDataTypes;
    }

    public List<DataType> getAggregatedDataTypes() {
        return mAggregatedDataTypes;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(mStartSeconds, TimeUnit.SECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(mEndSeconds, TimeUnit.SECONDS);
    }

    public long getBucketDuration(TimeUnit unit) {
        return unit.convert(mBucketSeconds, TimeUnit.SECONDS);
    }

    public static class Builder {
        private final DataReadRequest mRequest = new DataReadRequest();

        public Builder read(DataType dataType) {
            mRequest.mDataTypes.add(dataType);
            return this;
        }

        public Builder aggregate(DataType dataType) {
            mRequest.mAggregatedDataTypes.add(dataType);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            mRequest.mBucketSeconds = unit.toSeconds(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            mRequest.mStartSeconds = unit.toSeconds(start);
            mRequest.mEndSeconds = unit.toSeconds(end);
            return this;
        }

        /**
         * No checks, unlike the library's build, which rejects a missing time range or aggregates
         * without buckets; later builder calls still change the returned request.
         */
        public DataReadRequest build() {
            return mRequest;
        }
    }
}
