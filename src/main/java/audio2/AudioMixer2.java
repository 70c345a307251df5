package audio2;

import android.util.Log;

/**
 * The AudioMixer can be used to represent an audio bus/multiplexer.
 */
public abstract class AudioMixer2
{
   /**
    * Perform an audio mix
    * @param audioSources array of audio sources
    * @return the mixed down audio data
    */
   public abstract byte[] mix(byte[][] audioSources);

   /**
    * Create a default audio mixer
    * @return a default audio mixer
    */
   public static AudioMixer2 createDefault()
   {
      return create();
   }

   /**
    * Create a simple summing audio mixer
    * @return a default audio mixer
    */
   public static AudioMixer2 create()
   {
      return new SumMixer();
   }

   /**
    * Sums aligned 16-bit little-endian samples across all sources, clamped to the short range.
    */
   private static class SumMixer extends AudioMixer2
   {


      @Override
      public byte[] mix(byte[][] audioSources)
      {

         // Null or empty input gives null; a single source is returned as is.
         if(audioSources == null || audioSources.length == 0){
            return null;
         }
         byte [] toReturn = audioSources[0];
         if(audioSources.length == 1){
            return toReturn;
         }
         //检查列数是否一致
         for(int i = 0;i < audioSources.length ;i++){
            // Every source must have the same byte length, otherwise null is returned.
            if(audioSources[i].length != toReturn.length){
               Log.e("app","column of the road of audio + " + i + " is diffrent.");
               return null;
            }
         }
         final int N = audioSources.length;
         // An odd trailing byte is not mixed and keeps its value from the first source.
         final int L = toReturn.length / 2;
         //将字节数据转为短整型采样数组
         short [][]data = new short[N][L];
         for(int i = 0;i < N ;i++) {
            for (int j = 0; j < L; j++) {
               // The low byte comes first: [0x34, 0x12] gives 0x1234.
               data[i][j] = (short) ((audioSources[i][2*j + 1] & 0xFF) << 8
                  | audioSources[i][2 * j] & 0xFF);
            }
         }

         short [] mixed = new short[L];

         for(int i = 0;i<L;i++){
            int sum=0;
            for(int j = 0;j<N;j++){
               sum+=data[j][i];
            }
            // Example: 30000 + 10000 = 40000 is clamped to 32767.
            if(sum > 32767){
               sum = 32767;
            }
            if(sum < -32768){
               sum = -32768;
            }
            mixed[i] = (short) sum;
         }
         // let's convert the result back to bytes
         for (int i = 0; i < L; i++) {
            // The result overwrites the first source's array, which is the one returned.
            toReturn[2*i] = (byte) (mixed[i] & 0x00FF);
            toReturn[2*i + 1] = (byte) ((mixed[i] & 0xFF00) >> 8);
         }
         return toReturn;
      }
   }
}
