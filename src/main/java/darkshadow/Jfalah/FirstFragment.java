/*
 * Builds a menu screen with two collapsible panels and a set of tiles that each open another
 * activity. Each toggle button animates its panel out and sets it to GONE after a delay, or makes
 * it visible and animates it in. Every tile except the membership tile first reads user_id from
 * shared preferences and opens its activity only when that value is not "0". The membership tile
 * works the other way: it opens Register only while no password is stored.
 */
package darkshadow.Jfalah;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

public class FirstFragment extends Fragment {

    /**
     * Creates the fragment without arguments, because the fragment reads everything it needs from
     * shared preferences in onCreateView.
     */
    public static FirstFragment newInstance() {
        return new FirstFragment();
    }
/**
 * Loaded on each onCreateView, and the same instance is reused on every toggle tap.
 */
Animation toLeft,fromRight,toRight,fromLeft,fromUp,toDown;
    public SharedPreferences shp;
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
ImageView imageView1,imageView3,imageView11,imageView22,imageView33,imageView4;
ScrollView scrollview;
RelativeLayout linearLayout,relativeLayout2,relativeLayout3;
Button button,button2;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view=inflater.inflate(R.layout.activity_first_fragment, container, false);



        // This is the same preference file Estekhdam uses. Here user_id gates the tiles and
        // password gates the membership tile, and getActivity is non-null because the fragment is
        // attached while its view is created.
        shp = getActivity().getSharedPreferences(getString(R.string.shpname), Context.MODE_PRIVATE);
        editor=shp.edit();
        imageView1= view.findViewById(R.id.img1);
        imageView3 = view.findViewById(R.id.img3);
        imageView11 = view.findViewById(R.id.img11);
        imageView22= view.findViewById(R.id.img22);
        imageView33 = view.findViewById(R.id.img33);
        imageView4 = view.findViewById(R.id.img4);
        scrollview  = view.findViewById(R.id.scrollview);
        button = view.findViewById(R.id.btt);
        button2 = view.findViewById(R.id.bttt);

        linearLayout = view.findViewById(R.id.ln3);
        relativeLayout2 = view.findViewById(R.id.ln33);
        toLeft= AnimationUtils.loadAnimation(getActivity(), R.anim.to_left);
        toRight= AnimationUtils.loadAnimation(getActivity(), R.anim.to_right);
        fromRight=AnimationUtils.loadAnimation(getActivity(),R.anim.from_right);
        fromLeft=AnimationUtils.loadAnimation(getActivity(),R.anim.from_left);
        fromUp =AnimationUtils.loadAnimation(getActivity(),R.anim.from_up);
        toDown=AnimationUtils.loadAnimation(getActivity(),R.anim.to_down);

       button.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              // The panel stays VISIBLE until the delayed task runs. A second tap at 200 ms
              // therefore takes this branch again: it restarts toLeft, and a second GONE task
              // follows at 700 ms.
              if (linearLayout.getVisibility()==View.VISIBLE){
                  linearLayout.startAnimation(toLeft);
                  // Waiting 500 ms keeps the panel on screen while the exit animation plays.
                  // Setting it to GONE at once would cut the animation off.
                  new Handler().postDelayed(new Runnable() {
                      @Override
                      public void run() {
                          linearLayout.setVisibility(View.GONE);
                      }
                  },500);}

             else {
                  linearLayout.setVisibility(View.VISIBLE);
                  linearLayout.startAnimation(fromRight);

              }


           }
       });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                                                                                                          // Works the same way as the first toggle, but for
                                                                                                          // the panel that slides down and in from above.
                                                                                                          if (relativeLayout2.getVisibility()==View.VISIBLE){
                  relativeLayout2.startAnimation(toDown);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            relativeLayout2.setVisibility(View.GONE);

                        }
                    },500);
                }

             else {
                    relativeLayout2.setVisibility(View.VISIBLE);
                  relativeLayout2.startAnimation(fromUp);
                  // Posting the scroll defers it until after the layout pass that gives the newly
                  // visible panel its height. Without that, fullScroll would stop short of the
                  // panel.
                  scrollview.post(new Runnable() {
                      @Override
                      public void run() {
                          scrollview.fullScroll(View.FOCUS_DOWN);

                      }
                  });

              }


           }
       });

        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A missing user_id defaults to "0", so a user who never registered gets the
                // toast. For example, after a saved user_id of "15", this tile opens
                // es_bime_sales.
                if (shp.getString("user_id","0").equals("0"))
                {
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();

                }else {
                    Intent intent = new Intent(getActivity(), es_bime_sales.class);
                    startActivity(intent);
            }

            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shp.getString("user_id","0").equals("0"))
                {
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();

                }else {
                    Intent intent = new Intent(getActivity(), Khodro.class);
                    startActivity(intent);}
            }
        });
        view.findViewById(R.id.ln_burn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shp.getString("user_id","0").equals("0"))
                {
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();

                }else {
                    Intent intent = new Intent(getActivity(), Atashsuzi.class);
                    startActivity(intent);}
            }
        });
        view.findViewById(R.id.ln_mas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shp.getString("user_id","0").equals("0"))
                {
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();

                }else {
                    Intent intent = new Intent(getActivity(), Masuliat.class);
                    startActivity(intent);}
            }
        });
        imageView11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shp.getString("user_id","0").equals("0"))
                {
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();

                }else {
                    Intent intent = new Intent(getActivity(), Moshavere.class);
                    startActivity(intent);}
            }
        });
        imageView22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shp.getString("user_id","0").equals("0"))
                {
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();

                }else {
                    Intent intent = new Intent(getActivity(), Sabtenam.class);
                    startActivity(intent);}
            }
        });

        imageView33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shp.getString("user_id","0").equals("0"))
                {
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();

                }else {
                    // This tile and the next one open the same activity, and only the "txt" extra
                    // tells it which content to show.
                    Intent intent = new Intent(getActivity(), Moarefi_form.class);
                    intent.putExtra("txt","مزایا");

                    startActivity(intent);}
            }
        });
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shp.getString("user_id","0").equals("0"))
                {
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();

                }else {
                    Intent intent = new Intent(getActivity(), Moarefi_form.class);
                    intent.putExtra("txt","معرفی");

                    startActivity(intent);}
            }
        });
        // Uses the same user_id gate as the other tiles and starts Bashgah with no extras.
        view.findViewById(R.id.ln_bash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shp.getString("user_id","0").equals("0"))
                {
                    Toast.makeText(getContext(), "شما هنوز ثبت نام نکرده اید", Toast.LENGTH_LONG).show();

                }else {
                                Intent intent = new Intent(getActivity(), Bashgah.class);
                                startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.ln_ozv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A missing password defaults to "", and a password of only spaces also counts as
                // empty. Either case opens Register, and any other stored password shows the
                // already-a-member toast.
                if (
                        shp.getString("password","").trim().isEmpty())
                { Intent intent = new Intent(getActivity(), Register.class);
        startActivity(intent);}else {
                    Toast.makeText(getContext(), "قبلا عضو شده اید", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;

    }




}
